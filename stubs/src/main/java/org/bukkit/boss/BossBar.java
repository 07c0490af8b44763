// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.boss;

public class BossBar {
	private BarColor color = BarColor.PURPLE;

	public BarColor getColor() {
		return color;
	}

	public void setColor(BarColor color) {
		this.color = color;
	}
}
