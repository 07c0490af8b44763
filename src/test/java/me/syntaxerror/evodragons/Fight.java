package me.syntaxerror.evodragons;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.yaml.snakeyaml.Yaml;

/**
 * A fresh stand-in server for one test: an End world with an end-stone floor, a survival player
 * Alex near its centre, and the plug-in loaded from target/classes by a loader of its own, so its
 * static fields start anew.
 */
class Fight {
	/**
	 * Every attack and power-up switch. enable sets each one false, so only the ones a test turns
	 * on can run.
	 */
	static final String[] SWITCHES = {"enderguardattack", "lightningattack", "fireattack", "sonicwaveattack",
			"freezeattack", "lavaattack", "flingattack", "endermanattack", "potioneffectattack", "boulderattack",
			"explosionattack", "enderspiritattack", "bowinaccuracyattack", "floodattack", "armorresistancepowerup",
			"attackshieldpowerup", "homingarrowspowerup", "meleestrengthpowerup", "projectilepowerpowerup"};

	final Path root;
	final Server server;
	final World world;
	final Player player;
	EnderDragon dragon;

	Fight(Path root) {
		this.root = root;
		server = new Server(root.toFile());
		world = server.createWorld();
		// A 41 × 41 floor at y 63, the same area floorOnly checks.
		for (int x = -20; x <= 20; x++) {
			for (int z = -20; z <= 20; z++) {
				world.setType(x, 63, z, Material.END_STONE);
			}
		}
		// Alex stands on the floor, two blocks off the centre where the dragon is spawned.
		player = world.addEntity(new Player("Alex"), new Location(world, 2, 64, 0));
	}

	/**
	 * Writes a config.yml into the data folder in which only energy dragons spawn and every attack
	 * and power-up is off, changed by each "key: value" (of energydragon, or a dotted key of
	 * another section), then enables the plug-in.
	 */
	Fight enable(String... settings) throws Exception {
		// The test's settings come after these defaults, so put replaces an earlier value of the
		// same key.
		List<String> lines = new ArrayList<>(Arrays.asList("spawnchance: 100", "allowattacks: false", "allowpowerups: false"));
		for (String key : SWITCHES) {
			lines.add(key + ": false");
		}
		lines.addAll(Arrays.asList(settings));
		Map<String, Map<String, Object>> config = new LinkedHashMap<>();
		for (String line : lines) {
			Map<String, Object> setting = new Yaml().load(line);
			String key = setting.keySet().iterator().next();
			// "firedragon.spawnchance" goes to section firedragon as key spawnchance. A key with
			// no dot goes to energydragon, and since indexOf gives -1, the +1 keeps the whole key.
			String section = key.contains(".") ? key.substring(0, key.indexOf('.')) : "energydragon";
			config.computeIfAbsent(section, s -> new LinkedHashMap<>()).put(key.substring(key.indexOf('.') + 1), setting.get(key));
		}
		Path folder = Files.createDirectories(root.resolve("plugins/EvoDragons"));
		Files.write(folder.resolve("config.yml"), new Yaml().dump(config).getBytes(StandardCharsets.UTF_8));
		return enableShipped();
	}

	/** Enables the plug-in with whatever config the data folder holds, the shipped one if none. */
	Fight enableShipped() throws Exception {
		URL classes = Paths.get("target/classes").toUri().toURL();
		// Classes named me.syntaxerror.* are found in target/classes first. Everything else comes
		// from the parent, so Bukkit types stay shared with this server.
		server.loadPlugin(new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// The same per-name lock ClassLoader.loadClass takes, so one name is never defined
				// twice.
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null && name.startsWith("me.syntaxerror.")) {
						loaded = findClass(name);
					}
					return loaded != null ? loaded : super.loadClass(name, resolve);
				}
			}
		});
		return this;
	}

	EnderDragon spawnDragon() {
		// Six blocks above the floor, at the centre.
		dragon = world.spawn(new Location(world, 0, 70, 0), EnderDragon.class);
		return dragon;
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	<T extends Event> T call(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	/** The living entities of the world of the given kind, with the given name if not null. */
	<T extends Entity> List<T> entities(Class<T> type, String name) {
		List<T> found = new ArrayList<>();
		for (Entity entity : world.getEntities()) {
			if (type.isInstance(entity) && (name == null || name.equals(entity.getCustomName()))) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	/** Whether the world holds only its floor: no block placed above it and none of it changed. */
	boolean floorOnly() {
		for (int x = -20; x <= 20; x++) {
			for (int z = -20; z <= 20; z++) {
				// y 62 under the floor must stay air too, so nothing placed below it goes unseen.
				for (int y = 62; y <= 80; y++) {
					if (world.getType(x, y, z) != (y == 63 ? Material.END_STONE : Material.AIR)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** How many of the player's messages contain the text. */
	long told(String text) {
		// A count of 1 means exactly one message held the text.
		return player.getMessages().stream().filter(message -> message.contains(text)).count();
	}
}
