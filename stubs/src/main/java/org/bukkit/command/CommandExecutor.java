// Stand-in for the Paper API: runs a command. Not Paper's code.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
