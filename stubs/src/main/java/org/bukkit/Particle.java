// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

public enum Particle {
	DRAGON_BREATH, EXPLOSION_HUGE, EXPLOSION_NORMAL, FLAME, SNOW_SHOVEL, TOTEM
}
