// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

/** A world of blocks (AIR where none was set) and entities. Sounds, particles and lightning effects show nothing. */
public class World {
	private final Server server;
	private final Map<List<Integer>, Material> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();

	World(Server server) {
		this.server = server;
	}

	public Server getServer() {
		return server;
	}

	public Material getType(int x, int y, int z) {
		return blocks.getOrDefault(Arrays.asList(x, y, z), Material.AIR);
	}

	public void setType(int x, int y, int z, Material type) {
		blocks.put(Arrays.asList(x, y, z), type);
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location location) {
		return getBlockAt((int) Math.floor(location.getX()), (int) Math.floor(location.getY()), (int) Math.floor(location.getZ()));
	}

	/** The living entities of this world; removed and dead ones are dropped from it. */
	public List<Entity> getEntities() {
		entities.removeIf(Entity::isDead);
		return new ArrayList<>(entities);
	}

	/** Puts the entity into this world at a copy of the location and fires EntitySpawnEvent. */
	public <T extends Entity> T addEntity(T entity, Location location) {
		entity.teleport(location);
		entities.add(entity);
		server.getPluginManager().callEvent(new EntitySpawnEvent(entity));
		return entity;
	}

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		try {
			return addEntity(type.getDeclaredConstructor().newInstance(), location);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The data byte is ignored, unlike Bukkit, which gives the falling block that data.
	 */
	public FallingBlock spawnFallingBlock(Location location, Material material, byte data) {
		return addEntity(new FallingBlock(material), location);
	}

	/**
	 * Placed exactly at the location; Bukkit scatters a naturally dropped item slightly around it.
	 */
	public Item dropItemNaturally(Location location, ItemStack item) {
		return addEntity(new Item(item), location);
	}

	public void strikeLightningEffect(Location location) {
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	public void spawnParticle(Particle particle, Location location, int count) {
	}

	void tick() {
		for (Entity entity : getEntities()) {
			entity.tick();
		}
	}
}
