// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.util.Vector;

/**
 * An entity of a world. Each tick it moves by its velocity, which gravity pulls down while it is
 * off the ground and the ground slows; it stops on a solid block. Riding, name tags and invulnerability are not
 * modelled, so their setters keep nothing.
 */
public class Entity {
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private String customName;
	private boolean gravity = true;
	private boolean dead;
	private int fireTicks;

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location.clone();
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public void setCustomNameVisible(boolean visible) {
	}

	public void setInvulnerable(boolean invulnerable) {
	}

	public void addPassenger(Entity passenger) {
	}

	public void eject() {
	}

	public void sendMessage(String message) {
	}

	/** The other entities of this world in the box reaching x, y and z each way. */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> nearby = new ArrayList<>();
		for (Entity entity : getWorld().getEntities()) {
			Location at = entity.location;
			if (entity != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
					&& Math.abs(at.getZ() - location.getZ()) <= z) {
				nearby.add(entity);
			}
		}
		return nearby;
	}

	public boolean isDead() {
		return dead;
	}

	public void remove() {
		dead = true;
	}

	public Vector getVelocity() {
		return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
	}

	public void setVelocity(Vector velocity) {
		this.velocity = new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
	}

	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	/**
	 * Never counts down here, unlike the server, where fire ticks drop each tick until the fire
	 * goes out.
	 */
	public int getFireTicks() {
		return fireTicks;
	}

	public void setFireTicks(int fireTicks) {
		this.fireTicks = fireTicks;
	}

	public boolean isOnGround() {
		return !location.clone().subtract(0, 0.01, 0).getBlock().isPassable();
	}

	public boolean isInWater() {
		return location.getBlock().getType() == Material.WATER;
	}

	protected void callEvent(Event event) {
		getWorld().getServer().getPluginManager().callEvent(event);
	}

	/** One tick of movement; called by the world. Below the world's floor (y -64) the entity is removed. */
	public void tick() {
		if (isOnGround() && velocity.getY() <= 0) {
			velocity = new Vector(velocity.getX() / 2, 0, velocity.getZ() / 2);
			if (gravity) {
				land();
			}
		} else if (gravity) {
			velocity = new Vector(velocity.getX(), velocity.getY() - 0.08, velocity.getZ());
		}
		Location to = location.clone().add(velocity);
		for (int y = (int) Math.floor(location.getY()); velocity.getY() < 0 && y >= Math.floor(to.getY()); y--) {
			if (!getWorld().getBlockAt((int) Math.floor(to.getX()), y, (int) Math.floor(to.getZ())).isPassable()) {
				to = to.add(0, y + 1 - to.getY(), 0);
				velocity = new Vector(0, 0, 0);
			}
		}
		location = to;
		if (location.getY() < -64) {
			remove();
		}
	}

	/** Called each tick the entity rests on a solid block while gravity pulls it. */
	protected void land() {
	}
}
