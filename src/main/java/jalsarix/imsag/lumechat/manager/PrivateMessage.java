/*
 * Delivers /msg from one online player to another. The command is checked in order: it must come
 * from a player, have a target and at least one word, name an online target and not be ignored by
 * that target. One MiniMessage component is built from "private-messages.format" with the player
 * input escaped. Sender and receiver each get it with their own sound, and the raw text goes to
 * social spy.
 */
package jalsarix.imsag.lumechat.manager;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.util.Messages;
import jalsarix.imsag.lumechat.util.Sounds;

import java.util.Arrays;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /msg: sends the text to both players in "private-messages.format" and hands it to
 * social spy. Refused when the receiver ignores the sender.
 */
public class PrivateMessage implements CommandExecutor {
    private final LumeChat plugin;
    private final Ignore ignore;
    private final SocialSpy socialSpy;

    public PrivateMessage(LumeChat plugin, Ignore ignore, SocialSpy socialSpy) {
        this.plugin = plugin;
        this.ignore = ignore;
        this.socialSpy = socialSpy;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The console gets player-only and no sound.
        if (!(sender instanceof Player player)) {
            Messages.send(sender, "player-only");
            return true;
        }
        // Needs a target name plus at least one word, so "/msg Carol" alone gives the usage.
        if (args.length < 2) {
            Messages.send(player, "invalid-usage", "{usage}", "/msg <player> <message>");
            Sounds.play(player, "invalid-usage");
            return true;
        }
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            Messages.send(player, "player-not-found");
            Sounds.play(player, "msg-error");
            return true;
        }
        // The receiver comes first: only the target ignoring the sender blocks, not the sender
        // ignoring the target.
        if (ignore.isIgnoring(target, player)) {
            Messages.send(player, "msg-ignored");
            Sounds.play(player, "msg-error");
            return true;
        }
        // Everything after the name is rejoined with single spaces, e.g. ["Carol", "psst",
        // "<b>hi</b>"] gives "psst <b>hi</b>".
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        String format = plugin.getConfigManager().getConfig().getString("private-messages.format");
        // Without a format nothing is delivered and no sound is played.
        if (format == null) {
            Messages.send(player, null);
            return true;
        }
        // The text is escaped so player input cannot inject MiniMessage tags.
        Component component = Messages.parse(format.replace("{sender}", player.getName())
                .replace("{receiver}", target.getName())
                .replace("{message}", MiniMessage.miniMessage().escapeTags(message)));
        // Both players get the same component, so the sender sees exactly what the receiver sees.
        player.sendMessage(component);
        Sounds.play(player, "msg-sent");
        target.sendMessage(component);
        Sounds.play(target, "msg-received");
        // Social spy gets the unformatted, unescaped text rather than the component.
        socialSpy.onPrivateMessage(player, target, message);
        return true;
    }
}
