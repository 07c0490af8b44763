// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location {
	private final World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getYaw() {
		return yaw;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public Location add(double dx, double dy, double dz) {
		x += dx;
		y += dy;
		z += dz;
		return this;
	}

	public Location add(Vector vector) {
		return add(vector.getX(), vector.getY(), vector.getZ());
	}

	public Location subtract(double dx, double dy, double dz) {
		return add(-dx, -dy, -dz);
	}

	/**
	 * Bukkit throws IllegalArgumentException when the other location's world differs; this stub
	 * ignores the world, as distanceSquared does too.
	 */
	public Location subtract(Location other) {
		return add(-other.x, -other.y, -other.z);
	}

	public Location clone() {
		Location copy = new Location(world, x, y, z);
		copy.yaw = yaw;
		copy.pitch = pitch;
		return copy;
	}

	public double distanceSquared(Location other) {
		return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	/** The unit vector the yaw and pitch (in degrees) look along. */
	public Vector getDirection() {
		double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
		return new Vector(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
	}

	public Block getBlock() {
		return world.getBlockAt(this);
	}
}
