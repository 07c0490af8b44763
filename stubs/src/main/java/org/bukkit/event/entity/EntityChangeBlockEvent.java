// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity, such as a landing falling block, is about to change a block. */
public class EntityChangeBlockEvent extends EntityEvent {
	public EntityChangeBlockEvent(Entity entity) {
		super(entity);
	}
}
