/*
 * Runs the chatmute, slowmode and clearchat commands against the shared ChatMod and answers with
 * message keys, plus a sound when the sender is a player. Every command first needs the
 * lumechat.chatmod permission. The console may use all of them except clearchat.
 */
package jalsarix.imsag;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.util.Messages;
import jalsarix.imsag.lumechat.util.Sounds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatModCommands implements CommandExecutor {
    private final LumeChat plugin;
    private final ChatMod chatMod;

    public ChatModCommands(LumeChat plugin, ChatMod chatMod) {
        this.plugin = plugin;
        this.chatMod = chatMod;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("lumechat.chatmod")) {
            Messages.send(sender, "no-permission");
            if (sender instanceof Player) Sounds.play((Player) sender, "no-permission");
            return true;
        }

        Player player = sender instanceof Player ? (Player) sender : null;

        // Switches on the registered command name rather than the typed label, so aliases reach
        // the same case.
        switch (cmd.getName().toLowerCase()) {
            case "chatmute": {
                chatMod.setMuted(!chatMod.isMuted());
                // The reply is chosen after the toggle, so it reports the new state.
                Messages.send(sender, chatMod.isMuted() ? "chat-muted-enabled" : "chat-muted-disabled");
                if (player != null) Sounds.play(player, chatMod.isMuted() ? "chat-mute-enabled" : "chat-mute-disabled");
                return true;
            }
            case "slowmode": {
                if (args.length < 1) {
                    Messages.send(sender, "invalid-usage", "{usage}", "/slowmode <seconds>");
                    if (player != null) Sounds.play(player, "invalid-usage");
                    return true;
                }
                int seconds;
                try {
                    seconds = Integer.parseInt(args[0]);
                } catch (NumberFormatException e) {
                    Messages.send(sender, "invalid-usage", "{usage}", "/slowmode <seconds>");
                    if (player != null) Sounds.play(player, "invalid-usage");
                    return true;
                }
                // Negative values are clamped, so "/slowmode -3" stores 0, which the chat listener
                // treats as slowmode off; any extra arguments are ignored.
                chatMod.setSlowmode(Math.max(0, seconds));
                Messages.send(sender, "slowmode-set", "{seconds}", String.valueOf(chatMod.getSlowmode()));
                if (player != null) Sounds.play(player, "slowmode-set");
                return true;
            }
            case "clearchat": {
                // clearChat puts the sender's name into its notice, so it needs a player.
                if (!(sender instanceof Player)) {
                    Messages.send(sender, "player-only");
                    return true;
                }
                chatMod.clearChat(player);
                return true;
            }
            default:
                // Returning false lets Bukkit show the command's usage text.
                return false;
        }
    }
}
