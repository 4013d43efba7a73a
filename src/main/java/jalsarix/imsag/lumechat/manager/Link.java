/*
 * Makes web links in a chat component clickable. Each http or https URL found in the message's
 * legacy text is replaced in the component by coloured, optionally underlined text that opens the
 * URL on click and shows a configured hover text. When 'chat.links.enabled' is false the message
 * passes through unchanged.
 */
package jalsarix.imsag.lumechat.manager;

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
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w./\\-?#&=:%+]+");

    public Link(LumeChat plugin) {
        this.plugin = plugin;
    }

    public Component process(Component original) {
        if (!plugin.getConfigManager().getConfig().getBoolean("chat.links.enabled", true)) {
            return original;
        }

        // URLs are located in flattened text, but replacement works on the component itself, so
        // the message's styling outside the links is kept.
        String plain = LegacyComponentSerializer.legacySection().serialize(original);
        Matcher matcher = URL_PATTERN.matcher(plain);
        Component component = original;

        while (matcher.find()) {
            String url = matcher.group();
            // Colour, hover text and underline setting are read from the config afresh for each
            // URL found.
            String colorStr = plugin.getConfigManager().getConfig().getString("chat.links.color", "#55FFFF");
            Component linkComponent = Component.text(url)
                    .color(TextColor.fromHexString(colorStr))
                    .clickEvent(ClickEvent.openUrl(url))
                    .hoverEvent(HoverEvent.showText(miniMessage.deserialize(
                            plugin.getConfigManager().getConfig().getString("chat.links.hover", "<gray>Click to open</gray>")
                    )));
            if (plugin.getConfigManager().getConfig().getBoolean("chat.links.underline", true)) {
                linkComponent = linkComponent.decorate(TextDecoration.UNDERLINED);
            }
            // An effectively final copy is needed because the lambda below cannot capture the
            // reassigned variable.
            Component finalLinkComponent = linkComponent;
            // Replaces every occurrence of the URL in the component, but not the start of a longer
            // URL.
            component = component.replaceText(builder -> builder.match(URL_PATTERN).condition((result, count, replaced) ->
                    result.group().equals(url) ? PatternReplacementResult.REPLACE : PatternReplacementResult.CONTINUE)
                    .replacement(finalLinkComponent));
        }
        return component;
    }
}
