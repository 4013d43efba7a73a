/*
 * Turns online players' names in a chat message into '@Name' components that suggest a /msg to
 * that player on click, and plays the mention sound for each player named. When a vanish hook is
 * active, vanished players are not candidates, and a sender never mentions themselves. The message
 * is returned unchanged when mentions are disabled or no candidates exist.
 */
package jalsarix.imsag.lumechat.manager;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.hook.VanishHook;
import jalsarix.imsag.lumechat.util.Sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Mention {
    /**
     * Candidate tokens are runs of 3 to 16 letters, digits or underscores, so names shorter than
     * three characters are never found.
     */
    private static final Pattern WORD_PATTERN = Pattern.compile("[A-Za-z0-9_]{3,16}");
    private final LumeChat plugin;

    public Mention(LumeChat plugin) {
        this.plugin = plugin;
    }

    public Component process(Component message, Player sender) {
        if (!plugin.getConfigManager().getConfig().getBoolean("chat.mentions.enabled", true)) {
            return message;
        }
        VanishHook hook = VanishHook.get();
        Map<String, Player> targets = new HashMap<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (hook.isEnabled() && hook.isVanished(p)) {
                continue;
            }
            // Keys are lowercased with a fixed locale so lookups ignore case the same way whatever
            // the server locale.
            targets.put(p.getName().toLowerCase(Locale.ROOT), p);
        }
        if (targets.isEmpty()) {
            return message;
        }

        String plain = LegacyComponentSerializer.legacySection().serialize(message);
        Matcher matcher = WORD_PATTERN.matcher(plain);
        List<Player> mentioned = new ArrayList<>();

        while (matcher.find()) {
            String word = matcher.group();
            Player target = targets.get(word.toLowerCase(Locale.ROOT));
            // Each player is handled once per message, even if named several times, since one
            // replacement below covers every occurrence.
            if (target == null || target.equals(sender) || mentioned.contains(target)) {
                continue;
            }
            mentioned.add(target);
            TextColor color = TextColor.fromHexString(plugin.getConfigManager().getConfig().getString("chat.mentions.color", "#AA00FF"));
            Component comp = Component.text("@" + target.getName())
                    .color(color)
                    .clickEvent(ClickEvent.suggestCommand("/msg " + target.getName() + " "));
            // The lookarounds stop matches inside longer words and after '@'. For Steve, 'steve'
            // and 'STEVE' both become '@Steve' but 'steves' does not, and a typed '@steve' stays
            // as typed, though it still counts for the sound.
            Pattern wordPattern = Pattern.compile("(?<![A-Za-z0-9_@])" + Pattern.quote(target.getName()) + "(?![A-Za-z0-9_])", Pattern.CASE_INSENSITIVE);
            message = message.replaceText(builder -> builder.match(wordPattern).replacement(comp));
        }

        if (!mentioned.isEmpty()) {
            // Sounds are played later on the global region scheduler, once per mentioned player.
            plugin.getServer().getGlobalRegionScheduler().execute(plugin, () -> {
                for (Player p : mentioned) {
                    Sounds.play(p, "mention");
                }
            });
        }
        return message;
    }
}
