// Stand-in for the Paper API: handlers run from LOWEST to MONITOR. Not Paper's code.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
