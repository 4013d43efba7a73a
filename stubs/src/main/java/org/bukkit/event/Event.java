// Stand-in for the Paper API: something that happened on the server. Not Paper's code.
package org.bukkit.event;

public abstract class Event {
}
