/*
 * Turns each ender dragon that spawns into one of five typed dragons, chosen by a weighted roll
 * over spawn chances from config. The spawn handler stores the new dragon and its boss bar in two
 * static fields, then createDragon rolls and calls one of five create methods. Those methods read
 * the fields to color the name and bar, register the dragon with DragonBattle, start the battle
 * and send spawn quotes to nearby players. The color code put at the front of the name is what
 * DragonDeath later matches to tell the types apart.
 */
package me.syntaxerror.evodragons;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;

public class DragonSpawn implements Listener {

	/**
	 * Source of every config value read here: spawn chances, switches, names and quotes.
	 */
	EvoDragons plugin;

	public DragonSpawn(EvoDragons plugin) {
		this.plugin = plugin;
	}
	/**
	 * Static hand-off between onSpawn and the create methods, which take no parameters; both
	 * fields must be set before createDragon is called, and each spawn overwrites them.
	 */
	private static EnderDragon placeholderdragon = null;
	private static BossBar placeholderbossbar = null;


	@EventHandler
	public void onSpawn(EntitySpawnEvent event) {
		if (event.getEntity() instanceof EnderDragon) {
			EnderDragon dragon = (EnderDragon) event.getEntity();
			// Kept next to the dragon so the chosen create method can recolor this bar.
			placeholderbossbar = dragon.getBossBar();
			placeholderdragon = dragon;
			createDragon();
		}
	}

	/**
	 * Rolls 0 to 99 and picks the first type whose cumulative spawnchance band holds the roll.
	 * With chances 20, 20, 20, 20 and 20, a roll of 35 is at least 20 and below 40, so a fire
	 * dragon is chosen. Each band holds as many rolls as its chance, so a chance of 0 never wins.
	 */
	@SuppressWarnings("deprecation")
	private void createDragon() {

		Random r = new Random();
		// 0 to 99 inclusive, compared with running totals of the chances below. With energy 10,
		// fire 20, water 30 and earth 25, the bands are energy 0 to 9, fire 10 to 29, water 30 to
		// 59, earth 60 to 84 and air 85 to 99, so a roll of 72 gives an earth dragon.
		int rint = r.nextInt(100);
		double energychance = plugin.getConfig().getDouble("energydragon.spawnchance");
		double firechance = plugin.getConfig().getDouble("firedragon.spawnchance");
		double waterchance = plugin.getConfig().getDouble("waterdragon.spawnchance");
		double earthchance = plugin.getConfig().getDouble("earthdragon.spawnchance");
		double airchance = plugin.getConfig().getDouble("airdragon.spawnchance");

		// When the picked type is switched off, the method rerolls by calling itself; if every
		// type is off, there is nothing to reroll to and the dragon stays a plain one.
		if (!plugin.getConfig().getBoolean("energydragon.spawndragon") && !plugin.getConfig().getBoolean("firedragon.spawndragon")
				&& !plugin.getConfig().getBoolean("waterdragon.spawndragon") && !plugin.getConfig().getBoolean("earthdragon.spawndragon")
				&& !plugin.getConfig().getBoolean("airdragon.spawndragon")) {
			return;
		}
		if (rint < energychance) {
			if (plugin.getConfig().getBoolean("energydragon.spawndragon")) {
				createEnergyDragon();
			} else {
				// Each reroll uses a fresh Random and fresh config reads, and it can land on the
				// same disabled type again and recurse once more.
				createDragon();
			}
		} else if (rint >= energychance && rint < energychance + firechance) {
			if (plugin.getConfig().getBoolean("firedragon.spawndragon")) {
				createFireDragon();
			} else {
				createDragon();
			}
		} else if (rint >= energychance + firechance 
				&& rint < energychance + firechance + waterchance) {
			if (plugin.getConfig().getBoolean("waterdragon.spawndragon")) {
				createWaterDragon();
			} else {
				createDragon();
			}
		} else if (rint >= energychance + firechance + waterchance 
				&& rint < energychance + firechance + waterchance + earthchance) {
			if (plugin.getConfig().getBoolean("earthdragon.spawndragon")) {
				createEarthDragon();
			} else {
				createDragon();
			}
		} else if (rint >= energychance + firechance + waterchance + earthchance && rint < 100) {
			if (plugin.getConfig().getBoolean("airdragon.spawndragon")) {
				createAirDragon();
			} else {
				createDragon();
			}
		}
	}

	/**
	 * Names the dragon in bold dark purple and turns its bar purple. It then sets DragonBattle's
	 * current dragon and adds it to the battle set, both before createDragonBattle, which takes no
	 * arguments.
	 */
	@SuppressWarnings("deprecation")
	private void createEnergyDragon() {
		String name = plugin.getConfig().getString("energydragon.name");

		// The empty string makes the two color constants join as text; the dark purple code at the
		// front is what DragonDeath searches for.
		placeholderdragon.setCustomName(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + name);

		placeholderbossbar.setColor(BarColor.PURPLE);

		DragonBattle.dragon = placeholderdragon;
		DragonBattle.indragonbattle.add(placeholderdragon);
		DragonBattle.createDragonBattle();
		Player online;
		Random r = new Random();
		for (Entity entity : placeholderdragon.getNearbyEntities(100, 100, 100)) {
			if (entity instanceof Player) {
				online = (Player) entity;
				// The dragontalk flag is checked again for each player, and spawnquotes is copied
				// and indexed at random for each player.
				if (plugin.getConfig().getBoolean("energydragon.dragontalk")) {
					List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList("energydragon.spawnquotes"));
					online.sendMessage(placeholderdragon.getCustomName() + ChatColor.WHITE 
							+ ": " + dragontalk.get(r.nextInt(dragontalk.size())));
				}
			}
		}
		return;
	}

	/**
	 * The name and bar are red; the earth type also gets a red bar, so only the name code tells
	 * these two apart.
	 */
	@SuppressWarnings("deprecation")
	private void createFireDragon() {
		String name = plugin.getConfig().getString("firedragon.name");

		placeholderdragon.setCustomName(ChatColor.RED + "" + ChatColor.BOLD + name);

		placeholderbossbar.setColor(BarColor.RED);

		DragonBattle.dragon = placeholderdragon;
		DragonBattle.indragonbattle.add(placeholderdragon);
		DragonBattle.createDragonBattle();
		Player online;
		Random r = new Random();
		for (Entity entity : placeholderdragon.getNearbyEntities(100, 100, 100)) {
			if (entity instanceof Player) {
				online = (Player) entity;
				if (plugin.getConfig().getBoolean("firedragon.dragontalk")) {
					List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList("firedragon.spawnquotes"));
					online.sendMessage(placeholderdragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
				}
			}
		}
		return;
	}

	/**
	 * The name is gray while the bar is white; DragonDeath matches the gray code.
	 */
	@SuppressWarnings("deprecation")
	private void createAirDragon() {
		String name = plugin.getConfig().getString("airdragon.name");

		placeholderdragon.setCustomName(ChatColor.GRAY + "" + ChatColor.BOLD + name);

		placeholderbossbar.setColor(BarColor.WHITE);

		DragonBattle.dragon = placeholderdragon;
		DragonBattle.indragonbattle.add(placeholderdragon);
		DragonBattle.createDragonBattle();
		Player online;
		Random r = new Random();
		for (Entity entity : placeholderdragon.getNearbyEntities(100, 100, 100)) {
			if (entity instanceof Player) {
				online = (Player) entity;
				if (plugin.getConfig().getBoolean("airdragon.dragontalk")) {
					List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList("airdragon.spawnquotes"));
					online.sendMessage(placeholderdragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
				}
			}
		}
		return;
	}

	/**
	 * The dark red name code is kept separate from the plain red code used for fire.
	 */
	@SuppressWarnings("deprecation")
	private void createEarthDragon() {
		String name = plugin.getConfig().getString("earthdragon.name");

		placeholderdragon.setCustomName(ChatColor.DARK_RED + "" + ChatColor.BOLD + name);

		placeholderbossbar.setColor(BarColor.RED);

		DragonBattle.dragon = placeholderdragon;
		DragonBattle.indragonbattle.add(placeholderdragon);
		DragonBattle.createDragonBattle();
		Player online;
		Random r = new Random();
		for (Entity entity : placeholderdragon.getNearbyEntities(100, 100, 100)) {
			if (entity instanceof Player) {
				online = (Player) entity;
				if (plugin.getConfig().getBoolean("earthdragon.dragontalk")) {
					List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList("earthdragon.spawnquotes"));
					online.sendMessage(placeholderdragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
				}
			}
		}
		return;
	}

	/**
	 * Both the name code and the bar are blue, and DragonDeath matches this type by the blue code.
	 */
	@SuppressWarnings("deprecation")
	private void createWaterDragon() {
		String name = plugin.getConfig().getString("waterdragon.name");

		placeholderdragon.setCustomName(ChatColor.BLUE + "" + ChatColor.BOLD + name);

		placeholderbossbar.setColor(BarColor.BLUE);

		DragonBattle.dragon = placeholderdragon;
		DragonBattle.indragonbattle.add(placeholderdragon);
		DragonBattle.createDragonBattle();
		Player online;
		Random r = new Random();
		for (Entity entity : placeholderdragon.getNearbyEntities(100, 100, 100)) {
			if (entity instanceof Player) {
				online = (Player) entity;
				if (plugin.getConfig().getBoolean("waterdragon.dragontalk")) {
					List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList("waterdragon.spawnquotes"));
					online.sendMessage(placeholderdragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
				}
			}
		}
		return;
	}
}
