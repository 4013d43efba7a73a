// Stand-in for the Paper API: a service that a plug-in offers to others. Not Paper's code.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(T getProvider) {
}
