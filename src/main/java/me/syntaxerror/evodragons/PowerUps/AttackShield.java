/*
 * Spawns a pickup near the player held by PowerUpPlaceholder: an invisible named label stand and a
 * small marker stand holding a shield one block higher. A task polling every 2 ticks grants the
 * effect to a player touching the label by adding them to the public powered list. It also removes
 * both stands and schedules a one-shot expiry after the configured seconds. In this class powered
 * is only filled, trimmed on expiry and cleared on death; being public, it can be read from
 * outside the package. The static fields are shared across pickups, so messages and durations use
 * the dragon type set by the latest createAttackShield call.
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
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

public class AttackShield implements Listener {
	/**
	 * Assigned in the constructor; createAttackShield and its tasks read config through it, so the
	 * listener must be built before the first call.
	 */
	static EvoDragons plugin;
	public AttackShield(EvoDragons plugin) {
		AttackShield.plugin = plugin;
	}

	/**
	 * Holds label and shield stands of unclaimed pickups in pairs; pickup takes both out, while
	 * onDisable and onEnd only remove the entities.
	 */
	static List<ArmorStand> armorstands = new ArrayList<ArmorStand>();
	/**
	 * One entry per active pickup, so a player can appear more than once.
	 */
	public static List<Player> powered = new ArrayList<Player>();
	/**
	 * Prefix of the config keys; left as before when the dragon's name has no listed color.
	 */
	static String dragontype;
	static ChatColor dragoncolor;

	public static void createAttackShield() {

		// The first matching color wins in this order; a gray name maps to white.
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
		// Walks i from x-5 to x+4 and j from z-5 to z+4 at the player's height, picking open cells
		// with a 15 percent roll; break exits only the j loop, so a later i can overwrite
		// spawnloc.
		for (double i = playerloc.getX()-5; i < playerloc.getX()+5; i++) {
			for (double j = playerloc.getZ()-5; j < playerloc.getZ()+5; j++) {
				Location spawn = new Location(player.getWorld(), i, playerloc.getY(), j);
				if (spawn.getBlock().getType() == Material.AIR||spawn.getBlock().isPassable()||spawn.getBlock().isLiquid()) {
					Random r = new Random();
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

		// With no open cell picked, both stands use the player's location instead.
		if (spawnloc != null) {
			// Spawned before the subtract because subtract changes spawnloc in place; subtracting
			// -1 in y lifts the shield stand, e.g. a label at (10.5, 64, 3.5) puts the shield at
			// (10.3, 65, 3.5).
			asname = player.getWorld().spawn(spawnloc, ArmorStand.class);
			as = player.getWorld().spawn(spawnloc.subtract(0.2, -1, 0), ArmorStand.class);
			armorstands.add(asname);
			armorstands.add(as);
		} else {
			asname = player.getWorld().spawn(player.getLocation(), ArmorStand.class);
			as = player.getWorld().spawn(player.getLocation().subtract(0.2, -1, 0), ArmorStand.class);
			armorstands.add(asname);
			armorstands.add(as);
		}

		asname.setVisible(false);
		asname.setCustomName(ChatColor.YELLOW + "Attack Shield");
		asname.setCustomNameVisible(true);
		asname.setGravity(false);


		as.setMarker(true);
		as.setVisible(false);
		as.setGravity(false);
		as.setArms(true);
		as.setRightArmPose(new EulerAngle(29.9, 29.9, 0));
		as.setItemInHand(new ItemStack(Material.SHIELD));
		as.setSmall(true);

		// Checks every 2 ticks for a player within one block of the label. Pickup removes
		// both stands, which ends this loop on its next run.
		new BukkitRunnable() {

			@Override
			public void run() {
				if (!asname.isDead()) {
					for (Entity entity : asname.getNearbyEntities(1, 1, 1)) {
						if (entity instanceof Player) {
							// The distance check trims the 1-block box to a radius of 1. Every
							// player inside on the same tick is added, since the loop keeps going
							// after a match.
							if (entity.getLocation().distanceSquared(asname.getLocation()) <= 1) {
								Player near = (Player) entity;
								
								powered.add(near);

								if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
									near.sendMessage(ChatColor.GRAY + "You activated the " + ChatColor.YELLOW + "Attack Shield" + ChatColor.GRAY + " PowerUp!");
								}

								near.getWorld().spawnParticle(Particle.TOTEM, near.getLocation(), 100);
								armorstands.remove(asname);
								armorstands.remove(as);
								asname.remove();
								as.remove();

								// Read at pickup; the expiry fires after seconds*20 ticks, e.g. 15
								// seconds is 300 ticks.
								int seconds = plugin.getConfig().getInt(dragontype + ".attackshieldseconds");

								new BukkitRunnable() {
									@Override
									public void run() {
										
										// Removes a single entry, so with two overlapping pickups
										// the player stays listed until both expire.
										powered.remove(near);

										if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
											near.sendMessage(ChatColor.GRAY + "Your " + ChatColor.YELLOW + "Attack Shield" + ChatColor.GRAY + " PowerUp ran out!");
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
	
	@EventHandler
	public void onInteract(PlayerInteractAtEntityEvent event) {
		if (event.getRightClicked() instanceof ArmorStand) {
			if (event.getRightClicked().getCustomName() != null) {
			// Exact name match, so only the label's right-clicks are cancelled.
			if (event.getRightClicked().getCustomName().equals(ChatColor.YELLOW + "Attack Shield")) {
				event.setCancelled(true);
			}
			}
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		// Loops because each remove drops one of possibly several entries.
		while (powered.contains(event.getEntity())) {
			powered.remove(event.getEntity());
		}
	}

	//handle server disable
	public static void onDisable() {
		// Entries stay in armorstands after their entities are removed.
		for (ArmorStand as: armorstands) {
			as.remove();
		}
	}

	//handle dragon death
	public static void onEnd() {
		for (ArmorStand as: armorstands) {
			// Stands in worlds other than the dragon's are left in place.
			if (as.getWorld().equals(PowerUpPlaceholder.enderdragonplaceholder.getWorld())) {
				as.remove();
			}
		}
	}

}
