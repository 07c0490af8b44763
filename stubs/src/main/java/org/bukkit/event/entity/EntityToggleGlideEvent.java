// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityToggleGlideEvent extends EntityEvent {
	public EntityToggleGlideEvent(LivingEntity entity) {
		super(entity);
	}
}
