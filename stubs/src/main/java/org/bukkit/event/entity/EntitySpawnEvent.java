// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntitySpawnEvent extends EntityEvent {
	public EntitySpawnEvent(Entity entity) {
		super(entity);
	}
}
