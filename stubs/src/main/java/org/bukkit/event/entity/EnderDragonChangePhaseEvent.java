// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.EnderDragon;

public class EnderDragonChangePhaseEvent extends EntityEvent {
	private EnderDragon.Phase newPhase;

	public EnderDragonChangePhaseEvent(EnderDragon dragon, EnderDragon.Phase newPhase) {
		super(dragon);
		this.newPhase = newPhase;
	}

	@Override
	public EnderDragon getEntity() {
		return (EnderDragon) entity;
	}

	public EnderDragon.Phase getNewPhase() {
		return newPhase;
	}

	/**
	 * Null is kept here; Bukkit rejects a null phase.
	 */
	public void setNewPhase(EnderDragon.Phase newPhase) {
		this.newPhase = newPhase;
	}
}
