/*
 * Keeps chat moderation state in memory: a global mute flag, the slowmode length in seconds and
 * each player's last accepted message time. The listener reads the first two and calls
 * checkSlowmode. clearChat sends blank lines and a notice to every online player.
 */
package jalsarix.imsag;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.util.Messages;
import jalsarix.imsag.lumechat.util.Sounds;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ChatMod {
    private final LumeChat plugin;
    private boolean muted = false;
    private int slowmode = 0;
    private final Map<UUID, Long> lastMessageTime = new ConcurrentHashMap<>();

    public ChatMod(LumeChat plugin) {
        this.plugin = plugin;
    }

    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }

    public int getSlowmode() { return slowmode; }
    public void setSlowmode(int seconds) { this.slowmode = seconds; }

    public boolean checkSlowmode(Player player) {
        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        Long last = lastMessageTime.get(uuid);
        // With slowmode 5 and a last message at 10000 ms, a message at 13000 ms is refused; at
        // 15000 ms the gap equals 5000 and the message passes. The 1000L keeps the product in long
        // arithmetic.
        if (last != null && (now - last) < slowmode * 1000L) {
            Messages.send(player, "slowmode-active", "{seconds}", String.valueOf(slowmode));
            Sounds.play(player, "slowmode-active");
            return false;
        }
        // Only accepted messages update the time, so refused attempts do not lengthen the wait.
        lastMessageTime.put(uuid, now);
        return true;
    }

    public void clearChat(Player clearer) {
        String msg = plugin.getConfigManager().getMessages().getString("chat-cleared");
        if (msg == null) {
            Messages.send(clearer, null);
            return;
        }
        msg = msg.replace("{player}", clearer.getName());
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Clear screen by sending 100 empty lines
            for (int i = 0; i < 100; i++) {
                p.sendMessage("");
            }
            p.sendMessage(Messages.parse(msg));
            Sounds.play(p, "chat-cleared");
        }
    }
}
