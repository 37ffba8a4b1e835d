// Bukkit API stand-in.
package org.bukkit.event;

/**
 * All cancellable here, unlike Bukkit.
 */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
