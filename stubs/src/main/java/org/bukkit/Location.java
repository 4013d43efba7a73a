// Stand-in for the Paper API: a place in a world. Not Paper's code.
package org.bukkit;

public record Location(World world) {
}
