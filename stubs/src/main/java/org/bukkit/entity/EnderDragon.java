// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

import org.bukkit.boss.BossBar;
import org.bukkit.event.entity.EnderDragonChangePhaseEvent;

/** The ender dragon: it flies, so gravity does not pull it. */
public class EnderDragon extends LivingEntity {
	public enum Phase {
		CIRCLING, SEARCH_FOR_BREATH_ATTACK_TARGET, FLY_TO_PORTAL, DYING
	}

	private final BossBar bossBar = new BossBar();
	private Phase phase = Phase.CIRCLING;

	public EnderDragon() {
		super(200);
		setGravity(false);
	}

	public BossBar getBossBar() {
		return bossBar;
	}

	public Phase getPhase() {
		return phase;
	}

	/** Fires EnderDragonChangePhaseEvent and takes the phase the handlers leave in it. */
	public void setPhase(Phase phase) {
		EnderDragonChangePhaseEvent event = new EnderDragonChangePhaseEvent(this, phase);
		callEvent(event);
		if (!event.isCancelled()) {
			this.phase = event.getNewPhase();
		}
	}
}
