// Stand-in for the Paper API: builds what one viewer sees of a chat message. Not Paper's code.
package io.papermc.paper.chat;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public interface ChatRenderer {
    Component render(Player source, Component sourceDisplayName, Component message, Audience viewer);
}
