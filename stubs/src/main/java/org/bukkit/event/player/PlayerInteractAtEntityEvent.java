// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** A player right-clicks the entity. */
public class PlayerInteractAtEntityEvent extends Event {
	private final Entity clicked;

	public PlayerInteractAtEntityEvent(Entity clicked) {
		this.clicked = clicked;
	}

	public Entity getRightClicked() {
		return clicked;
	}
}
