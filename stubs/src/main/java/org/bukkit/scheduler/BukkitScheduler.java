// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

/** Runs each task once its delay has passed, then every period, on the server's ticks until it is cancelled. */
public class BukkitScheduler {
	private final List<BukkitRunnable> tasks = new ArrayList<>();
	private long currentTick;

	void schedule(BukkitRunnable task, long delay, long period) {
		task.nextRun = currentTick + delay;
		task.period = Math.max(1, period);
		tasks.add(task);
	}

	public void tick() {
		currentTick++;
		for (BukkitRunnable task : new ArrayList<>(tasks)) {
			if (!task.cancelled && task.nextRun <= currentTick) {
				task.nextRun = currentTick + task.period;
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		tasks.removeIf(task -> task.cancelled);
	}
}
