// Stand-in for the Paper API: a command from plugin.yml, run by its plug-in unless another
// executor is set. Not Paper's code.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.executor = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
