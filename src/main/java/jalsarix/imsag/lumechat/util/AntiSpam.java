package jalsarix.imsag.lumechat.util;

import jalsarix.imsag.lumechat.LumeChat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Blocks a message that repeats the player's last accepted one, ignoring case, or that comes
 * sooner than "chat.anti-spam.delay" milliseconds after it.
 */
public class AntiSpam {
    private record Accepted(String text, long time) {
    }

    private final LumeChat plugin;
    /**
     * Keyed by player UUID. Concurrent, since chat events are asynchronous.
     */
    private final Map<UUID, Accepted> lastAccepted = new ConcurrentHashMap<>();

    public AntiSpam(LumeChat plugin) {
        this.plugin = plugin;
    }

    /**
     * True when the message is spam. Settings are read on each call, so a reload applies them. A
     * blocked attempt keeps the last accepted message and its time.
     */
    public boolean check(Player player, Component message) {
        FileConfiguration config = plugin.getConfigManager().getConfig();
        if (!config.getBoolean("chat.anti-spam.enabled", true) || player.hasPermission("lumechat.bypass.spam")) {
            return false;
        }
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        long now = System.currentTimeMillis();
        Accepted last = lastAccepted.get(player.getUniqueId());
        if (last != null && (last.text().equalsIgnoreCase(text) || now - last.time() < config.getInt("chat.anti-spam.delay", 1000))) {
            Sounds.play(player, "spam-blocked");
            return true;
        }
        lastAccepted.put(player.getUniqueId(), new Accepted(text, now));
        return false;
    }
}
