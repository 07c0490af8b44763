// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.util;

/** A pose in radians; poses are not shown by this stand-in. */
public class EulerAngle {
	/**
	 * The angles are dropped in this stub, unlike Bukkit, which keeps them.
	 */
	public EulerAngle(double x, double y, double z) {
	}
}
