// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	long nextRun;
	long period;
	boolean cancelled;

	/** Runs this task after delay ticks, then every period ticks (every tick for 0 or less). */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		plugin.getServer().getScheduler().schedule(this, delay, period);
	}

	/**
	 * Works unscheduled here, unlike Bukkit, which throws IllegalStateException.
	 */
	public void cancel() {
		cancelled = true;
	}
}
