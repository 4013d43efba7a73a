// Stand-in for the Paper API: a value that another plug-in attached to a player. Not Paper's code.
package org.bukkit.metadata;

public interface MetadataValue {
    boolean asBoolean();
}
