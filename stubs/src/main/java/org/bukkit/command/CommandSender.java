// Stand-in for the Paper API: whoever runs a command and receives replies. Not Paper's code.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String permission);

    @Override
    void sendMessage(Component message);

    void sendMessage(String message);
}
