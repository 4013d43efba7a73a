/*
 * Makes URLs in a chat component clickable. The component is flattened to legacy text to find the
 * URLs. Each URL found is then swapped, inside the original component, for a coloured text
 * component that opens the URL on click and shows hover text. The on/off switch, colour, hover
 * text and underline all come from the config.
 */
package jalsarix.imsag;

import jalsarix.imsag.lumechat.LumeChat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.PatternReplacementResult;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class Link {

    private final LumeChat plugin;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    /**
     * Matches http or https followed by word characters and "./-?#&=:%+". The match stops at any
     * other character, such as a space or comma.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w./\\-?#&=:%+]+");

    public Link(LumeChat plugin) {
        this.plugin = plugin;
    }

    public Component process(Component original) {
        // Links are on unless chat.links.enabled is set to false.
        if (!plugin.getConfigManager().getConfig().getBoolean("chat.links.enabled", true)) return original;
        String plain = LegacyComponentSerializer.legacySection().serialize(original);
        Matcher matcher = URL_PATTERN.matcher(plain);
        Component component = original;
        // The config is read again for every URL found.
        while (matcher.find()) {
            String url = matcher.group();
            String colorStr = plugin.getConfigManager().getConfig().getString("chat.links.color", "#55FFFF");
            Component temp = Component.text(url)
                    .color(TextColor.fromHexString(colorStr))
                    .clickEvent(ClickEvent.openUrl(url))
                    .hoverEvent(HoverEvent.showText(miniMessage.deserialize(
                            plugin.getConfigManager().getConfig().getString("chat.links.hover", "<gray>Click to open</gray>"))));
            if (plugin.getConfigManager().getConfig().getBoolean("chat.links.underline", true)) {
                temp = temp.decorate(TextDecoration.UNDERLINED);
            }
            final Component linkComponent = temp;
            // Every occurrence of the URL in the component is replaced, but not the start of a
            // longer URL.
            component = component.replaceText(builder -> builder.match(URL_PATTERN).condition((result, count, replaced) ->
                    result.group().equals(url) ? PatternReplacementResult.REPLACE : PatternReplacementResult.CONTINUE)
                    .replacement(linkComponent));
        }
        // When no URL is found, the original component is returned unchanged.
        return component;
    }
}
