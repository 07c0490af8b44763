// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

public class Vex extends Mob {
	public Vex() {
		super(14);
	}
}
