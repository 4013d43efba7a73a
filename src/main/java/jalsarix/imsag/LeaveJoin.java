/*
 * Replaces the server's join and quit messages with ones from the config, substitutes {player} and
 * broadcasts the result to every online player.
 */
package jalsarix.imsag;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.util.Messages;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LeaveJoin implements Listener {

    private final LumeChat plugin;

    public LeaveJoin(LumeChat plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // The default message is cleared first, so when the config key is missing nothing is
        // announced at all.
        event.joinMessage(null);
        String msg = plugin.getConfigManager().getConfig().getString("join-leave.join-message");
        if (msg == null) return;
        String message = msg.replace("{player}", event.getPlayer().getName());
        // The string is parsed separately for each recipient.
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(Messages.parse(message)));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        event.quitMessage(null);
        String msg = plugin.getConfigManager().getConfig().getString("join-leave.leave-message");
        if (msg == null) return;
        String message = msg.replace("{player}", event.getPlayer().getName());
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(Messages.parse(message)));
    }
}
