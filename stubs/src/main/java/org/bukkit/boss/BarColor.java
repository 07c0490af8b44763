// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.boss;

public enum BarColor {
	BLUE, PURPLE, RED, WHITE
}
