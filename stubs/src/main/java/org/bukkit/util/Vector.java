// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.util;

public class Vector {
	private double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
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

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public Vector normalize() {
		return multiply(1 / length());
	}

	public Vector rotateAroundX(double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle), ny = y * cos - z * sin;
		z = y * sin + z * cos;
		y = ny;
		return this;
	}

	public Vector rotateAroundY(double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle), nx = x * cos + z * sin;
		z = -x * sin + z * cos;
		x = nx;
		return this;
	}

	public Vector rotateAroundZ(double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle), nx = x * cos - y * sin;
		y = x * sin + y * cos;
		x = nx;
		return this;
	}
}
