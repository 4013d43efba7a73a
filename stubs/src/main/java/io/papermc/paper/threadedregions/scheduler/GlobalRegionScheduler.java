// Stand-in for the Paper API: the console host has one thread, so a task runs at once. Not
// Paper's code.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

public class GlobalRegionScheduler {
    public void execute(Plugin plugin, Runnable task) {
        task.run();
    }
}
