// Stand-in for the Paper API: a player is leaving. The server shows the quit message unless a
// handler clears it. Not Paper's code.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerQuitEvent extends Event {
    private final Player player;
    private Component quitMessage;

    public PlayerQuitEvent(Player player, Component quitMessage) {
        this.player = player;
        this.quitMessage = quitMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public Component quitMessage() {
        return quitMessage;
    }

    public void quitMessage(Component quitMessage) {
        this.quitMessage = quitMessage;
    }
}
