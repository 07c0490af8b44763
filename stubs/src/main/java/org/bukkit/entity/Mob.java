// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

/** A creature with a target; this stand-in has no AI, so the target is only kept. */
public class Mob extends LivingEntity {
	private LivingEntity target;

	protected Mob(double maxHealth) {
		super(maxHealth);
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}
}
