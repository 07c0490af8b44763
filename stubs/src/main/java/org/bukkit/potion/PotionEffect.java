// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration;

	/**
	 * The amplifier is dropped here, unlike Bukkit, which keeps it for getAmplifier.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}
}
