// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

public class WitherSkeleton extends Mob {
	public WitherSkeleton() {
		super(20);
	}
}
