// Stand-in for the Paper API: a player sent a chat message. Unless cancelled, each viewer gets
// what the renderer makes for it. Not Paper's code.
package io.papermc.paper.event.player;

import io.papermc.paper.chat.ChatRenderer;

import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class AsyncChatEvent extends Event implements Cancellable {
    private final Player player;
    private final Component message;
    private final Set<Audience> viewers;
    private boolean cancelled;
    /**
     * The default renderer joins plain text parts, whereas Paper's default renderer builds the
     * translatable chat.type.text component from the display name and the message.
     */
    private ChatRenderer renderer = (source, displayName, message, viewer) ->
            Component.text("<").append(displayName).append(Component.text("> ")).append(message);

    public AsyncChatEvent(Player player, Component message, Set<Audience> viewers) {
        this.player = player;
        this.message = message;
        this.viewers = viewers;
    }

    public Player getPlayer() {
        return player;
    }

    public Component message() {
        return message;
    }

    public Set<Audience> viewers() {
        return viewers;
    }

    public ChatRenderer renderer() {
        return renderer;
    }

    public void renderer(ChatRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
