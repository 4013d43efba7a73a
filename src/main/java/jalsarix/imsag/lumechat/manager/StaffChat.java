/*
 * Staff chat command: with no arguments a player toggles a staff-chat mode; with arguments, the
 * joined text is broadcast to every online holder of 'lumechat.staffchat', including the sender
 * when they hold it. isToggled only reports the mode, and this class itself does not act on it.
 */
package jalsarix.imsag.lumechat.manager;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.util.Messages;
import jalsarix.imsag.lumechat.util.Sounds;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffChat implements CommandExecutor {
    private final LumeChat plugin;
    private final Set<UUID> toggled = ConcurrentHashMap.newKeySet();

    public StaffChat(LumeChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The permission check comes first, so console without the permission gets 'no-permission'
        // while console with it gets 'player-only'.
        if (!sender.hasPermission("lumechat.staffchat")) {
            Messages.send(sender, "no-permission");
            if (sender instanceof Player) {
                Sounds.play((Player) sender, "no-permission");
            }
            return true;
        }

        if (sender instanceof Player player) {
            if (args.length == 0) {
                if (toggled.contains(player.getUniqueId())) {
                    toggled.remove(player.getUniqueId());
                    Messages.send(player, "staff-chat-disabled");
                    Sounds.play(player, "staff-chat-disabled");
                } else {
                    toggled.add(player.getUniqueId());
                    Messages.send(player, "staff-chat-enabled");
                    Sounds.play(player, "staff-chat-enabled");
                }
                return true;
            }
            // Arguments are rejoined with single spaces, e.g. args ['need', 'help'] become 'need
            // help'.
            String message = String.join(" ", args);
            broadcast(player, message);
            return true;
        }
        Messages.send(sender, "player-only");
        return true;
    }

    public void broadcast(Player sender, String message) {
        String format = plugin.getConfigManager().getConfig().getString("staff-chat.format");
        if (format == null) {
            Messages.send(sender, null);
            return;
        }
        // Only {player} and {message} are substituted; the message's tags are escaped so staff see
        // the typed text literally.
        format = format.replace("{player}", sender.getName())
                .replace("{message}", MiniMessage.miniMessage().escapeTags(message));
        Component component = Messages.parse(format);

        plugin.getServer().getGlobalRegionScheduler().execute(plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                // The recipient test is the permission alone, not the toggle state.
                if (p.hasPermission("lumechat.staffchat")) {
                    p.sendMessage(component);
                    Sounds.play(p, "staff-chat");
                }
            }
        });
    }

    public boolean isToggled(Player player) {
        return toggled.contains(player.getUniqueId());
    }
}
