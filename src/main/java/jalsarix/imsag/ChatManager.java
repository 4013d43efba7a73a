/*
 * Turns player chat into formatted components and holds the text steps the listener calls in
 * order: swear filter, links, then formatting. The format comes from the player's LuckPerms
 * primary group through GroupManager, or else from chat.format. Its {placeholders} become
 * MiniMessage tags filled with the LuckPerms prefix and suffix, the name, display name, world and
 * message. translateLegacyColors turns '&' codes and both hex forms into MiniMessage tags and is
 * shared with other classes. The anti-spam checker and the last-sender map also live here.
 */
package jalsarix.imsag;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.util.AntiSpam;
import jalsarix.imsag.lumechat.util.Sounds;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;

import org.bukkit.entity.Player;

public class ChatManager {

    private final LumeChat plugin;
    private final LuckPerms luckPerms;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    private final AntiSpam antiSpam;
    private final Link link;
    private GroupManager groupManager;
    /**
     * Concurrent because it is written from the asynchronous chat event; each value is the
     * sender's current name, keyed by UUID.
     */
    private final Map<UUID, String> lastSender = new ConcurrentHashMap<>();

    // Patterns for legacy color conversion
    private static final Pattern LEGACY_COLOR_PATTERN = Pattern.compile("(?i)&[0-9A-FK-OR]");
    /**
     * Matches the spaced hex form, for example "&x&f&f&0&0&0&0", which becomes "<#ff0000>".
     */
    private static final Pattern LONG_HEX_PATTERN = Pattern.compile("(?i)&x(&[0-9A-F]){6}");
    /**
     * Matches the compact form "&#ff0000", which also becomes "<#ff0000>".
     */
    private static final Pattern SHORT_HEX_PATTERN = Pattern.compile("(?i)&#([0-9A-F]{6})");

    public ChatManager(LumeChat plugin, LuckPerms luckPerms) {
        this.plugin = plugin;
        this.luckPerms = luckPerms;
        this.antiSpam = new AntiSpam(plugin);
        this.link = new Link(plugin);
        this.groupManager = new GroupManager(plugin);
    }

    public AntiSpam getAntiSpam() {
        return antiSpam;
    }

    public Map<UUID, String> getLastSender() {
        return lastSender;
    }

    /**
     * Only the group formats are rebuilt from the current config; the anti-spam checker, the link
     * handler and the last-sender entries stay as they were.
     */
    public void reload() {
        this.groupManager = new GroupManager(plugin);
    }

    public Component formatMessage(Player player, Component message) {
        String format = getFormatForPlayer(player);
        format = translateLegacyColors(format);
        // Brace placeholders become MiniMessage tags, so "{prefix}{name}: {message}" turns into
        // "<prefix><name>: <message>", and the resolver below fills the tags.
        format = format.replace("{prefix}", "<prefix>")
                .replace("{suffix}", "<suffix>")
                .replace("{name}", "<name>")
                .replace("{displayname}", "<displayname>")
                .replace("{message}", "<message>")
                .replace("{world}", "<world>");

        CachedMetaData metaData = getMetaData(player);
        // Translate prefix and suffix
        String rawPrefix = metaData != null && metaData.getPrefix() != null ? metaData.getPrefix() : "";
        String rawSuffix = metaData != null && metaData.getSuffix() != null ? metaData.getSuffix() : "";
        String prefix = translateLegacyColors(rawPrefix);
        String suffix = translateLegacyColors(rawSuffix);

        // Name and world are unparsed, so tags inside them show as plain text; the message goes in
        // as a finished component and is not parsed again.
        TagResolver resolver = TagResolver.resolver(
                Placeholder.component("prefix", miniMessage.deserialize(prefix)),
                Placeholder.component("suffix", miniMessage.deserialize(suffix)),
                Placeholder.unparsed("name", player.getName()),
                Placeholder.component("displayname", player.displayName()),
                Placeholder.component("message", message),
                Placeholder.unparsed("world", player.getWorld().getName())
        );

        return miniMessage.deserialize(format, resolver);
    }

    /**
     * A group format wins only when LuckPerms is present, the user is loaded and the primary group
     * has an entry. Otherwise chat.format is used, and if that is missing a red notice becomes the
     * format.
     */
    private String getFormatForPlayer(Player player) {
        if (luckPerms != null) {
            User user = luckPerms.getUserManager().getUser(player.getUniqueId());
            if (user != null) {
                String primaryGroup = user.getPrimaryGroup();
                String format = groupManager.getFormat(primaryGroup);
                if (format != null) return format;
            }
        }
        String defaultFormat = plugin.getConfigManager().getConfig().getString("chat.format");
        if (defaultFormat == null) {
            return "<red>Chat format not set in config.yml</red>";
        }
        return defaultFormat;
    }

    private CachedMetaData getMetaData(Player player) {
        if (luckPerms == null) return null;
        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        if (user == null) return null;
        return user.getCachedData().getMetaData();
    }

    /**
     * Returns the input unchanged when the filter is off. Otherwise the message is flattened to
     * section-code text, so its styling survives only as colour and decoration codes.
     */
    public Component applySwearFilter(Player player, Component original) {
        if (!plugin.getConfigManager().getConfig().getBoolean("chat.swear-filter.enabled", false)) {
            return original;
        }
        String plain = LegacyComponentSerializer.legacySection().serialize(original);
        List<String> words = plugin.getConfigManager().getWordlist().getStringList("words");
        String replacement = plugin.getConfigManager().getConfig().getString("chat.swear-filter.replacement", "****");
        boolean replaced = false;
        for (String word : words) {
            // Each word is matched as literal text, ignoring case, anywhere in the string; with
            // the word "bad" and the replacement "****", "BADly" becomes "****ly". The replacement
            // is quoted so that any '$' or '\' in it stays literal.
            String newPlain = plain.replaceAll("(?i)" + Pattern.quote(word), Matcher.quoteReplacement(replacement));
            if (!newPlain.equals(plain)) {
                replaced = true;
                plain = newPlain;
            }
        }
        // The sound plays once per message, however many words matched, and is skipped for a null
        // player.
        if (replaced && player != null) {
            Sounds.play(player, "swear-filter");
        }
        return LegacyComponentSerializer.legacySection().deserialize(plain);
    }

    public Component processLinks(Component message) {
        return link.process(message);
    }

    // ---------- LEGACY COLOR CONVERSION ----------
    public static String translateLegacyColors(String input) {
        if (input == null || input.isEmpty()) return input;
        // Hex forms are converted before single codes, because otherwise the "&f" and "&0" pairs
        // inside "&x&f&f&0&0&0&0" would become <white> and <black>.
        String converted = convertShortHex(input);
        converted = convertLongHex(converted);
        Matcher matcher = LEGACY_COLOR_PATTERN.matcher(converted);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Drops the '&' and lowercases the code, so "&C" and "&c" both map to <red>.
            String code = matcher.group().substring(1).toLowerCase();
            String replacement = switch (code) {
                case "0" -> "<black>";
                case "1" -> "<dark_blue>";
                case "2" -> "<dark_green>";
                case "3" -> "<dark_aqua>";
                case "4" -> "<dark_red>";
                case "5" -> "<dark_purple>";
                case "6" -> "<gold>";
                case "7" -> "<gray>";
                case "8" -> "<dark_gray>";
                case "9" -> "<blue>";
                case "a" -> "<green>";
                case "b" -> "<aqua>";
                case "c" -> "<red>";
                case "d" -> "<light_purple>";
                case "e" -> "<yellow>";
                case "f" -> "<white>";
                case "k" -> "<obfuscated>";
                case "l" -> "<bold>";
                case "m" -> "<strikethrough>";
                case "n" -> "<underlined>";
                case "o" -> "<italic>";
                case "r" -> "<reset>";
                default -> matcher.group();
            };
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String convertShortHex(String input) {
        Matcher matcher = SHORT_HEX_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String hex = matcher.group(1);
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<#" + hex + ">"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String convertLongHex(String input) {
        Matcher matcher = LONG_HEX_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Strips "&x" or "&X" and the remaining '&' separators, leaving the six hex digits.
            String hex = matcher.group().substring(2).replace("&", "");
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<#" + hex + ">"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
