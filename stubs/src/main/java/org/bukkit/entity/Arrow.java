// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

public class Arrow extends Projectile {
	private double damage = 2;

	public double getDamage() {
		return damage;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}
}
