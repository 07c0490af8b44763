// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

/** The 16 by 16 column of a world at chunk coordinates x and z. */
public class Chunk {
	private final World world;
	private final int x, z;

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public List<Entity> getEntities() {
		List<Entity> found = new ArrayList<>();
		for (Entity entity : world.getEntities()) {
			if (((int) Math.floor(entity.getLocation().getX()) >> 4) == x && ((int) Math.floor(entity.getLocation().getZ()) >> 4) == z) {
				found.add(entity);
			}
		}
		return found;
	}
}
