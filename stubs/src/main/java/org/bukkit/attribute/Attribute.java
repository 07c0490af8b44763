// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.attribute;

public enum Attribute {
	GENERIC_MAX_HEALTH
}
