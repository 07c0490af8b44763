// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.potion;

public enum PotionEffectType {
	BLINDNESS, CONFUSION, SLOW, WEAKNESS
}
