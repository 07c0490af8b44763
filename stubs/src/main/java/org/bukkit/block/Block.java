// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** The block at one whole-number position of a world; equal to any other Block at the same place. */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return world.getType(x, y, z);
	}

	public void setType(Material type) {
		world.setType(x, y, z, type);
	}

	public BlockState getState() {
		return new BlockState(this, getType());
	}

	public Block getRelative(BlockFace face) {
		return new Block(world, x + face.modX, y, z + face.modZ);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public boolean isLiquid() {
		return getType() == Material.WATER || getType() == Material.LAVA;
	}

	/**
	 * Only air and liquids here; Bukkit passes any block without collision.
	 */
	public boolean isPassable() {
		return getType() == Material.AIR || isLiquid();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Block)) {
			return false;
		}
		Block block = (Block) other;
		return block.world == world && block.x == x && block.y == y && block.z == z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}
}
