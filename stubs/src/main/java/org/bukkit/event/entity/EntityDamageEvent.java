// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Unlike Bukkit's, this event cannot be cancelled.
 */
public class EntityDamageEvent extends EntityEvent {
	/**
	 * Only six of Bukkit's damage causes are defined here.
	 */
	public enum DamageCause {
		ENTITY_ATTACK, BLOCK_EXPLOSION, ENTITY_EXPLOSION, FIRE, FIRE_TICK, LAVA
	}

	private final DamageCause cause;
	private double damage;

	public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
		super(damagee);
		this.cause = cause;
		this.damage = damage;
	}

	public DamageCause getCause() {
		return cause;
	}

	public double getDamage() {
		return damage;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}
}
