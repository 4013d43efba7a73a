// Stand-in for the Paper API: the sounds LumeChat plays. Not Paper's code.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP,
    BLOCK_NOTE_BLOCK_PLING,
    BLOCK_NOTE_BLOCK_BASS,
    ENTITY_VILLAGER_NO
}
