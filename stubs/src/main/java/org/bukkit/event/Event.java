// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event;

/** What a handler sets here (cancelled, and the values of each event) is what the server then acts on. */
public abstract class Event {
	/**
	 * Every event is cancellable here; in Bukkit only those implementing Cancellable are.
	 */
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
