// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** The server: its worlds, its plug-ins in plugins/, its plugin manager and the scheduler it ticks. */
public class Server {
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<World> worlds = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public Server(File folder) {
		this.folder = folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World createWorld() {
		World world = new World(this);
		worlds.add(world);
		return world;
	}

	/** Reads plugin.yml from the loader, creates its main class with its data folder plugins/<name>/ and enables it. */
	public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
		Map<?, ?> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")), loader);
		plugins.add(plugin);
		// Each plug-in is enabled as soon as it loads, unlike Bukkit, which loads all before
		// enabling any.
		plugin.onEnable();
		return plugin;
	}

	/** Loads and enables every jar in plugins/. */
	public void loadPlugins() throws IOException, ReflectiveOperationException {
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
		}
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		plugins.clear();
	}

	/** One server tick: the scheduled tasks, then every entity's movement. */
	public void tick() {
		scheduler.tick();
		for (World world : worlds) {
			world.tick();
		}
	}
}
