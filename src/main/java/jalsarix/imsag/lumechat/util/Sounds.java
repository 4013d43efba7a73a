/*
 * Maps message keys to feedback sounds and plays them to a player at the player's own location
 * with volume 0.5 and pitch 1.0. Keys with no mapping, and a null player, play nothing.
 */
package jalsarix.imsag.lumechat.util;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class Sounds {

    /**
     * A switch on a String throws NullPointerException for a null path, so the path passed to play
     * must not be null.
     */
    private static Sound getSound(String path) {
        return switch (path) {
            case "msg-received", "msg-sent", "staff-chat", "staff-chat-enabled", "staff-chat-disabled",
                 "social-spy", "social-spy-enabled", "social-spy-disabled",
                 "chat-mute-enabled", "chat-mute-disabled", "chat-cleared", "slowmode-set", "reload-success" ->
                    Sound.ENTITY_EXPERIENCE_ORB_PICKUP;
            case "mention" -> Sound.BLOCK_NOTE_BLOCK_PLING;
            case "spam-blocked", "chat-muted", "slowmode-active", "no-permission", "swear-filter", "unknown-subcommand" ->
                    Sound.BLOCK_NOTE_BLOCK_BASS;
            case "msg-error" -> Sound.ENTITY_VILLAGER_NO;
            // Uses the same pling sound as mention.
            case "invalid-usage" -> Sound.BLOCK_NOTE_BLOCK_PLING;
            default -> null;
        };
    }

    public static void play(Player player, String path) {
        if (player == null) return;

        Sound sound = getSound(path);
        if (sound == null) return;

        player.playSound(player.getLocation(), sound, 0.5f, 1.0f);
    }
}
