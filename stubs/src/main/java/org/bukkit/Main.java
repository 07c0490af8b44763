// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * The start: an End world with two players, every plug-in in plugins/, an ender dragon and a fight
 * of the given number of seconds; then every message each player received.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		World world = server.createWorld();
		for (int x = -20; x <= 20; x++) {
			for (int z = -20; z <= 20; z++) {
				world.setType(x, 63, z, Material.END_STONE);
			}
		}
		List<Player> players = Arrays.asList(world.addEntity(new Player("Alex"), new Location(world, 2, 64, 0)),
				world.addEntity(new Player("Steve"), new Location(world, -2, 64, 0)));
		server.loadPlugins();
		EnderDragon dragon = world.spawn(new Location(world, 0, 70, 0), EnderDragon.class);
		for (int tick = 1; tick <= Integer.parseInt(args[0]) * 20 && !dragon.isDead(); tick++) {
			server.tick();
			if (tick % 20 == 0) {
				for (Player player : players) {
					dragon.damage(3, player);
					for (Entity entity : player.getNearbyEntities(10, 10, 10)) {
						if (entity instanceof ArmorStand && entity.getCustomName() != null) {
							player.teleport(entity.getLocation());
						}
					}
				}
			}
		}
		dragon.setHealth(0);
		server.disablePlugins();
		for (Player player : players) {
			for (String message : player.getMessages()) {
				System.out.println(player.getName() + ": " + message);
			}
		}
	}
}
