/*
 * Sends configured messages to command senders by looking up a prefix and the message text by path
 * in the plugin's messages configuration, optionally substituting one placeholder, and rendering
 * the result with MiniMessage. Legacy color codes are translated first when the chat config allows
 * it, which defaults to on. Every lookup goes through the plugin's static instance, so that
 * instance must exist before any call.
 */
package jalsarix.imsag.lumechat.util;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.manager.ChatManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;

public class Messages {

    private static final MiniMessage miniMessage = MiniMessage.miniMessage();
    /**
     * Fallback text shown when a message path or raw string is missing.
     */
    private static final String NOT_FOUND = "\u00e1\u00b4\u008d\u00e1\u00b4\u2021\u00ea\u0153\u00b1\u00ea\u0153\u00b1\u00e1\u00b4\u20ac\u00c9\u00a2\u00e1\u00b4\u2021 \u00c9\u00b4\u00e1\u00b4\u008f\u00e1\u00b4\u203a \u00ea\u0153\u00b0\u00e1\u00b4\u008f\u00e1\u00b4\u0153\u00c9\u00b4\u00e1\u00b4\u2026";

    public static void send(CommandSender sender, String path) {
        send(sender, path, null, null);
    }

    public static void send(CommandSender sender, String path, String placeholder, String value) {
        String prefix = LumeChat.getInstance().getConfigManager().getMessages().getString("prefix", "");
        String msg = LumeChat.getInstance().getConfigManager().getMessages().getString(path);

        // A missing path still sends the prefix, followed by the fallback text.
        if (msg == null) {
            sender.sendMessage(parse(prefix + NOT_FOUND));
            return;
        }

        // Both arguments must be non-null or the message goes out unchanged; String.replace swaps
        // every literal occurrence, not just the first.
        if (placeholder != null && value != null) {
            msg = msg.replace(placeholder, value);
        }

        sender.sendMessage(parse(prefix + msg));
    }

    public static Component parse(String raw) {
        // Null input returns the fallback as plain text, skipping legacy translation and
        // MiniMessage parsing.
        if (raw == null) return Component.text(NOT_FOUND);

        // Translate legacy color codes before MiniMessage parsing, if enabled
        boolean supportLegacy = LumeChat.getInstance().getConfigManager().getConfig().getBoolean("chat.enable-legacy-colors", true);
        if (supportLegacy) {
            raw = ChatManager.translateLegacyColors(raw);
        }

        return miniMessage.deserialize(raw);
    }
}
