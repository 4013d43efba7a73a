// Stand-in for the Paper API: a world known by its name. Not Paper's code.
package org.bukkit;

public record World(String getName) {
}
