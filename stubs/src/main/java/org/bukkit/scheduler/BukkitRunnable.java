// Bukkit API stand-in.
package org.bukkit.scheduler;

import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        StandInServer.schedule(this, delay, period);
    }

    /**
     * No error when unscheduled, unlike Bukkit.
     */
    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
