/*
 * Turns a player's chat message into the final chat line. It picks a format string for the
 * player's primary LuckPerms group, or the configured default, and converts legacy ampersand
 * colour codes in that format and in the LuckPerms prefix and suffix to MiniMessage tags. It then
 * fills the placeholders through a tag resolver. It also forwards messages to the swear filter,
 * link and mention processors, each of which takes and returns an Adventure component so calls can
 * be chained. Group formats are read once into a GroupManager and only re-read when reload is
 * called.
 */
package jalsarix.imsag.lumechat.manager;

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
    private final Mention mention;
    /**
     * Not final because reload swaps in a fresh instance built from the current config.
     */
    private GroupManager groupManager;
    /**
     * Created here and only exposed through getLastSender; this class never reads or writes it
     * itself.
     */
    private final Map<UUID, String> lastSender = new ConcurrentHashMap<>();

    /**
     * A single '&' followed by one colour or format code, in any case; '&x' and '&#' are not in
     * the class, so the hex forms are left to the other two patterns.
     */
    private static final Pattern LEGACY_COLOR_PATTERN = Pattern.compile("(?i)&[0-9A-FK-OR]");
    /**
     * The long hex form, '&x' followed by six '&'-prefixed hex digits, e.g. '&x&F&F&0&0&0&0'.
     */
    private static final Pattern LONG_HEX_PATTERN = Pattern.compile("(?i)&x(&[0-9A-F]){6}");
    /**
     * The short hex form '&#RRGGBB', capturing the six digits as group 1.
     */
    private static final Pattern SHORT_HEX_PATTERN = Pattern.compile("(?i)&#([0-9A-F]{6})");

    public ChatManager(LumeChat plugin, LuckPerms luckPerms) {
        this.plugin = plugin;
        this.luckPerms = luckPerms;
        this.antiSpam = new AntiSpam(plugin);
        this.link = new Link(plugin);
        this.mention = new Mention(plugin);
        this.groupManager = new GroupManager(plugin);
    }

    public AntiSpam getAntiSpam() {
        return antiSpam;
    }

    public Map<UUID, String> getLastSender() {
        return lastSender;
    }

    /**
     * Rebuilds only the group format table from the current config; the LuckPerms handle and the
     * spam, link and mention processors are kept.
     */
    public void reload() {
        this.groupManager = new GroupManager(plugin);
    }

    public Component formatMessage(Player player, Component message) {
        String format = getFormatForPlayer(player);
        // Legacy codes are converted before the placeholders become tags, so a format like
        // '&a{name}' ends as '<green><name>' and MiniMessage parses both in one pass.
        format = translateLegacyColors(format);
        format = format.replace("{prefix}", "<prefix>")
                .replace("{suffix}", "<suffix>")
                .replace("{name}", "<name>")
                .replace("{displayname}", "<displayname>")
                .replace("{message}", "<message>")
                .replace("{world}", "<world>");

        CachedMetaData meta = getMetaData(player);
        // Missing LuckPerms, an unloaded user or an unset prefix all give an empty string, which
        // renders as nothing.
        String prefix = translateLegacyColors(meta != null && meta.getPrefix() != null ? meta.getPrefix() : "");
        String suffix = translateLegacyColors(meta != null && meta.getSuffix() != null ? meta.getSuffix() : "");

        // Name and world are inserted unparsed, so tag-like text in them shows literally; prefix
        // and suffix are parsed as MiniMessage, and the display name and message are inserted as
        // components unchanged.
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
     * Returns the group format when LuckPerms is present, the user is loaded and a format exists
     * for the primary group (matched without case); otherwise 'chat.format', or a red warning text
     * if that key is unset.
     */
    private String getFormatForPlayer(Player player) {
        if (luckPerms != null) {
            User user = luckPerms.getUserManager().getUser(player.getUniqueId());
            if (user != null) {
                String group = user.getPrimaryGroup();
                String fmt = groupManager.getFormat(group);
                if (fmt != null) return fmt;
            }
        }
        return plugin.getConfigManager().getConfig().getString("chat.format", "<red>Chat format not set</red>");
    }

    private CachedMetaData getMetaData(Player player) {
        if (luckPerms == null) return null;
        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        return (user != null) ? user.getCachedData().getMetaData() : null;
    }

    /**
     * When the filter is enabled, flattens the message to section-sign legacy text, replaces each
     * listed word, plays the swear-filter sound if anything changed and rebuilds a component from
     * the text; when disabled the original is returned untouched.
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
            // Case-insensitive whole-word match with the word and the replacement quoted, so regex
            // characters in them are literal. For example "bad" matches "BAD" but not "badge".
            String newPlain = plain.replaceAll("(?i)\\b" + Pattern.quote(word) + "\\b", Matcher.quoteReplacement(replacement));
            if (!newPlain.equals(plain)) {
                replaced = true;
                plain = newPlain;
            }
        }
        // The sound plays at most once per message, however many words were replaced.
        if (replaced) {
            Sounds.play(player, "swear-filter");
        }
        return LegacyComponentSerializer.legacySection().deserialize(plain);
    }

    public Component processLinks(Component message) {
        return link.process(message);
    }

    public Component processMentions(Component message, Player sender) {
        return mention.process(message, sender);
    }

    /**
     * Converts ampersand codes to MiniMessage tags: short hex first, then long hex, then single
     * codes, e.g. '&#FF8800Hi &lthere' becomes '<#FF8800>Hi <bold>there'. Both hex forms must go
     * before the single codes, since the digits in '&x&1&2&3&4&5&6' would otherwise each match as
     * colour codes. Null and empty input are returned as given.
     */
    public static String translateLegacyColors(String input) {
        if (input == null || input.isEmpty()) return input;
        input = convertShortHex(input);
        input = convertLongHex(input);
        Matcher matcher = LEGACY_COLOR_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Drops the '&' and lowercases, so '&C' and '&c' both map to '<red>'.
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
            // quoteReplacement keeps any '$' or '\' in the replacement from being read as a group
            // reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String convertShortHex(String input) {
        Matcher m = SHORT_HEX_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement("<#" + m.group(1) + ">"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String convertLongHex(String input) {
        Matcher m = LONG_HEX_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Removes the "&x" or "&X" marker and every remaining "&", e.g. "&x&1&2&3&4&5&6" gives
            // "123456".
            String hex = m.group().substring(2).replace("&", "");
            m.appendReplacement(sb, Matcher.quoteReplacement("<#" + hex + ">"));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
