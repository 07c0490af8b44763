// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * Unlike Bukkit's, this event has no bow, no force and cannot be cancelled.
 */
public class EntityShootBowEvent extends EntityEvent {
	private final Entity projectile;

	public EntityShootBowEvent(LivingEntity shooter, Entity projectile) {
		super(shooter);
		this.projectile = projectile;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) entity;
	}

	public Entity getProjectile() {
		return projectile;
	}
}
