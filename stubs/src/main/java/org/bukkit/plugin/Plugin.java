// Stand-in for the Paper API: a loaded plug-in, which runs its own commands by default. Not
// Paper's code.
package org.bukkit.plugin;

import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
}
