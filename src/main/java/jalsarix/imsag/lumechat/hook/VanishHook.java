package jalsarix.imsag.lumechat.hook;

import jalsarix.imsag.lumechat.LumeChat;

import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

/**
 * Tells whether a player is vanished, by the "vanished" metadata that vanish plug-ins set.
 */
public class VanishHook {
    private static final VanishHook INSTANCE = new VanishHook();

    public static VanishHook get() {
        return INSTANCE;
    }

    /**
     * Read on each call from "hooks.vanish", so a reload applies it.
     */
    public boolean isEnabled() {
        return LumeChat.getInstance().getConfigManager().getConfig().getBoolean("hooks.vanish", true);
    }

    public boolean isVanished(Player player) {
        for (MetadataValue value : player.getMetadata("vanished")) {
            if (value.asBoolean()) return true;
        }
        return false;
    }
}
