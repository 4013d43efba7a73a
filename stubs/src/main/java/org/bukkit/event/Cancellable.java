// Stand-in for the Paper API: an event that a handler may cancel. Not Paper's code.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
