/*
 * Spawns a pickup marker near the player and dragon held by PowerUpPlaceholder: an invisible named
 * stand as the label and a marker stand holding a netherite chestplate. A repeating task checks
 * for a player touching the label. On a touch it removes both stands, adds the player to powered
 * and schedules a one-shot task that takes that entry back out after the configured seconds. While
 * a player is in powered, onDamage cuts incoming damage by the configured percent. The static
 * fields are shared by every pickup, so config keys are read under whichever dragon type the
 * latest createArmorResistance call set.
 */
package me.syntaxerror.evodragons.PowerUps;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

public class ArmorResistance implements Listener {
	/**
	 * Set by the constructor; every static method and task reads config through it, so the
	 * listener must be constructed before createArmorResistance runs.
	 */
	static EvoDragons plugin;
	public ArmorResistance(EvoDragons plugin) {
		ArmorResistance.plugin = plugin;
	}

	/**
	 * Holds both stands of each unclaimed pickup; pickup takes the pair out, while onDisable and
	 * onEnd remove the entities but leave them listed.
	 */
	static List<ArmorStand> armorstands = new ArrayList<ArmorStand>();
	/**
	 * May hold the same player more than once, one entry per active pickup; each expiry removes
	 * one entry, and onDeath drains them all.
	 */
	static List<Player> powered = new ArrayList<Player>();
	/**
	 * Config section prefix such as "firedragon"; it keeps its previous value when the dragon's
	 * name has no matching color, and stays null if no call ever matched.
	 */
	static String dragontype;
	static ChatColor dragoncolor;

	public static void createArmorResistance() {

		// Colors are tested in this order and the first hit wins, so a name with several color
		// codes gets the earliest listed type; a gray name maps to white.
		if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName() != null) {
			if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))) {
				dragontype = "energydragon";
				dragoncolor = ChatColor.DARK_PURPLE;
			} else if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.BLUE))) {
				dragontype = "waterdragon";
				dragoncolor = ChatColor.BLUE;
			} else if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))) {
				dragontype = "earthdragon";
				dragoncolor = ChatColor.DARK_RED;
			} else if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.GRAY))) {
				dragontype = "airdragon";
				dragoncolor = ChatColor.WHITE;
			} else if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.RED))) {
				dragontype = "firedragon";
				dragoncolor = ChatColor.RED;
			}
		}

		Player player = PowerUpPlaceholder.playerplaceholder;
		Location playerloc = player.getLocation();
		Location spawnloc = null;

		if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
			player.sendMessage(ChatColor.GRAY + "A " + ChatColor.YELLOW + "PowerUp" + ChatColor.GRAY + " spawned near you.");
		}
		// Scans the 10 by 10 cells around the player at foot height and keeps an open cell (air,
		// passable or liquid). Break leaves only the z loop, so a later x column can replace an
		// earlier pick, and the last column that picks a cell wins.
		for (double i = playerloc.getX()-5; i < playerloc.getX()+5; i++) {
			for (double j = playerloc.getZ()-5; j < playerloc.getZ()+5; j++) {
				Location spawn = new Location(player.getWorld(), i, playerloc.getY(), j);
				if (spawn.getBlock().getType() == Material.AIR||spawn.getBlock().isPassable()||spawn.getBlock().isLiquid()) {
					Random r = new Random();
					// For a player at x=10.5, i runs 5.5 through 14.5, all of which satisfy i <=
					// 14.5, so each open cell gets the 15 percent roll; the roll-free branch only
					// takes cells beyond x+4 or z+4.
					if (i <= playerloc.getX()+4 && j <= playerloc.getZ()+4) {
						if (r.nextInt(100) < 15) {
							spawnloc = spawn;
							break;
						}
					} else {
						spawnloc = spawn;
						break;
					}
				}
			}
		}

		ArmorStand asname, as;
		// When no cell was picked, both stands go at the player's own position.
		if (spawnloc != null) {
			// The label is spawned first because subtract moves spawnloc itself; the item stand
			// then sits 0.2 blocks toward negative x, e.g. label at x=10.5, chestplate stand at
			// x=10.3.
			asname = player.getWorld().spawn(spawnloc, ArmorStand.class);
			as = player.getWorld().spawn(spawnloc.subtract(0.2, 0, 0), ArmorStand.class);
			armorstands.add(asname);
			armorstands.add(as);
		} else {
			asname = player.getWorld().spawn(player.getLocation(), ArmorStand.class);
			as = player.getWorld().spawn(player.getLocation().subtract(0.2, 0, 0), ArmorStand.class);
			armorstands.add(asname);
			armorstands.add(as);
		}

		asname.setVisible(false);
		asname.setCustomName(ChatColor.YELLOW + "Armor Resistance");
		asname.setCustomNameVisible(true);
		asname.setGravity(false);


		as.setMarker(true);
		as.setVisible(false);
		as.setGravity(false);
		as.setArms(true);
		as.setRightArmPose(new EulerAngle(29.9, 29.9, 0));
		as.setItemInHand(new ItemStack(Material.NETHERITE_CHESTPLATE));

		// Polls every 2 ticks for a player within 1 block (distance squared <= 1). Only the
		// label's surroundings are searched, so a chunk border between them does not matter.
		new BukkitRunnable() {

			@Override
			public void run() {

				if (!asname.isDead()) {
					for (Entity entity : asname.getNearbyEntities(1, 1, 1)) {
						if (entity instanceof Player) {
							// getNearbyEntities searches a box, and this test narrows it to a
							// sphere of radius 1 around the label. The loop does not stop after a
							// match, so every player inside on the same tick is powered.
							if (entity.getLocation().distanceSquared(asname.getLocation()) <= 1) {
								Player near = (Player) entity;

								powered.add(near);

								if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
									near.sendMessage(ChatColor.GRAY + "You activated the " + ChatColor.YELLOW + "Armor Resistance" + ChatColor.GRAY + " PowerUp!");
								}

								near.getWorld().spawnParticle(Particle.TOTEM, near.getLocation(), 100);
								armorstands.remove(asname);
								armorstands.remove(as);
								asname.remove();
								as.remove();

								// Read at pickup time; with 10 seconds the expiry task waits 200
								// ticks, at 20 ticks per second.
								int seconds = plugin.getConfig().getInt(dragontype + ".armorresistanceseconds");

								new BukkitRunnable() {
									@Override
									public void run() {

										// List.remove drops one entry, so a player holding two
										// overlapping pickups stays powered until the second
										// expires; after a death the removal finds nothing, but
										// the run-out message is still sent.
										powered.remove(near);

										if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
											near.sendMessage(ChatColor.GRAY + "Your " + ChatColor.YELLOW + "Armor Resistance" + ChatColor.GRAY + " PowerUp ran out!");
										}

										cancel();
									}
								}.runTaskTimer(plugin, seconds*20, 0);

							}
						}
					}

				} else {
					cancel();
				}
			}

		}.runTaskTimer(plugin, 0, 2);

	}

	//handle damage
	@EventHandler
	public void onDamage(EntityDamageEvent event) {
		// Checked with contains, so overlapping pickups do not stack the reduction.
		if (event.getEntity() instanceof Player && powered.contains(event.getEntity())) {
			double percent = plugin.getConfig().getDouble(dragontype + ".armorresistancedamagereductionpercent");
			// Example: 10 damage with percent 30 gives 10 - 10/100*30 = 7; percent 0 leaves damage
			// unchanged and 100 brings it to 0.
			event.setDamage(event.getDamage() - event.getDamage()/100*percent);
		}
	}

	@EventHandler
	public void onInteract(PlayerInteractAtEntityEvent event) {
		if (event.getRightClicked() instanceof ArmorStand) {
			if (event.getRightClicked().getCustomName() != null) {
				// Only the label matches this exact name, so right-clicks on it are cancelled
				// while it waits.
				if (event.getRightClicked().getCustomName().equals(ChatColor.YELLOW + "Armor Resistance")) {
					event.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		// Loops because List.remove takes out only the first of possibly several entries.
		while (powered.contains(event.getEntity())) {
			powered.remove(event.getEntity());
		}
	}

	//handle server disable
	public static void onDisable() {
		// Removes the entities but leaves them in the list.
		for (ArmorStand as: armorstands) {
				as.remove();
		}
	}

	//handle dragon death
	public static void onEnd() {
		// Only stands in the dragon's current world are removed; others, and all list entries,
		// remain.
		for (ArmorStand as: armorstands) {
			if (as.getWorld().equals(PowerUpPlaceholder.enderdragonplaceholder.getWorld())) {
				as.remove();
			}
		}
	}

}
