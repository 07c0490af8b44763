// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

public class Enderman extends Mob {
	public Enderman() {
		super(40);
	}
}
