/*
 * Lets permitted players toggle social spy with a command. Each private message, formatted from
 * 'social-spy.format', is copied to every online spy other than the two people talking. The toggle
 * state is a UUID set held in this object, so it starts empty whenever the object is created.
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

public class SocialSpy implements CommandExecutor {
    private final LumeChat plugin;
    private final Set<UUID> enabled = ConcurrentHashMap.newKeySet();

    public SocialSpy(LumeChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            Messages.send(sender, "player-only");
            return true;
        }
        // Permission is checked when toggling, and again on delivery.
        if (!player.hasPermission("lumechat.socialspy")) {
            Messages.send(player, "no-permission");
            Sounds.play(player, "no-permission");
            return true;
        }
        UUID uuid = player.getUniqueId();
        // Running the command flips the state, on to off or off to on, each with its own message
        // and sound.
        if (enabled.contains(uuid)) {
            enabled.remove(uuid);
            Messages.send(player, "social-spy-disabled");
            Sounds.play(player, "social-spy-disabled");
        } else {
            enabled.add(uuid);
            Messages.send(player, "social-spy-enabled");
            Sounds.play(player, "social-spy-enabled");
        }
        return true;
    }

    /**
     * Builds the spy line by text substitution, then parses it; the private message's own tags are
     * escaped so what the player typed is shown literally rather than styled.
     */
    public void onPrivateMessage(Player sender, Player receiver, String message) {
        String format = plugin.getConfigManager().getConfig().getString("social-spy.format");
        if (format == null) {
            Messages.send(sender, null);
            return;
        }
        format = format.replace("{sender}", sender.getName())
                .replace("{receiver}", receiver.getName())
                .replace("{message}", MiniMessage.miniMessage().escapeTags(message));
        Component component = Messages.parse(format);

        // Delivery runs on the global region scheduler, and the component is built beforehand so
        // the task only loops over players.
        plugin.getServer().getGlobalRegionScheduler().execute(plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Sender and receiver are excluded, since they take part in the conversation. A spy
                // whose permission was revoked receives nothing.
                if (enabled.contains(p.getUniqueId()) && p.hasPermission("lumechat.socialspy")
                        && !p.equals(sender) && !p.equals(receiver)) {
                    p.sendMessage(component);
                    Sounds.play(p, "social-spy");
                }
            }
        });
    }
}
