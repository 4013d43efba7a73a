// Stand-in for the Paper API: marks a class that holds event handlers. Not Paper's code.
package org.bukkit.event;

public interface Listener {
}
