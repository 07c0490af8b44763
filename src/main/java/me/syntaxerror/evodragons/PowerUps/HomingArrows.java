/*
 * Spawns a pickup near the player held by PowerUpPlaceholder: an invisible named label and a
 * marker stand holding an ender eye. When a player touches the label, a polling task removes both
 * stands, adds the player to powered, records the captured dragon in aimdragon and schedules
 * expiry. While powered, each arrow that player shoots gets a per-tick task steering it toward
 * that dragon. arrowdamage keeps the arrow's launch damage so onDamage can apply it on hit. The
 * dragon type used for config keys is whichever the latest createHomingArrows call set.
 */
package me.syntaxerror.evodragons.PowerUps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

public class HomingArrows implements Listener {
	/**
	 * Set by the constructor and used by every task and config read, so it must exist before
	 * createHomingArrows runs.
	 */
	static EvoDragons plugin;
	public HomingArrows(EvoDragons plugin) {
		HomingArrows.plugin = plugin;
	}

	/**
	 * Label and item stands of pickups still waiting, added in pairs.
	 */
	static List<ArmorStand> armorstands = new ArrayList<ArmorStand>();
	/**
	 * One entry per active pickup, duplicates allowed; onShoot checks membership only.
	 */
	static List<Player> powered = new ArrayList<Player>();
	/**
	 * Config key prefix; keeps its previous value when the dragon name matches no listed color.
	 */
	static String dragontype;
	static ChatColor dragoncolor;
	/**
	 * Target per player, overwritten by each new pickup. A powered player always has an entry
	 * here, because expiry removes it only after the last powered entry goes and onDeath removes
	 * both together.
	 */
	static HashMap<Player, EnderDragon> aimdragon = new HashMap<Player, EnderDragon>();
	/**
	 * Launch damage per homed arrow, removed once the arrow stops homing.
	 */
	static HashMap<Arrow, Double> arrowdamage = new HashMap<Arrow, Double>();

	public static void createHomingArrows() {

		// Order decides the type when a name holds several color codes; a gray name maps to white.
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
		// Captured now and handed to aimdragon at pickup, so arrows chase this dragon even if the
		// placeholder later points elsewhere.
		EnderDragon dragon = PowerUpPlaceholder.enderdragonplaceholder;
		Location playerloc = player.getLocation();
		Location spawnloc = null;

		if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
			player.sendMessage(ChatColor.GRAY + "A " + ChatColor.YELLOW + "PowerUp" + ChatColor.GRAY + " spawned near you.");
		}
		// Searches the 10 by 10 cells around the player at foot height for an air, passable or
		// liquid cell, each taken with a 15 percent roll; break ends only the z loop, so a later x
		// column may replace the choice.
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
		if (spawnloc != null) {
			// The label comes first, as subtract shifts spawnloc itself; the eye stand ends up 0.2
			// blocks toward negative x.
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
		asname.setCustomName(ChatColor.YELLOW + "Homing Arrows");
		asname.setCustomNameVisible(true);
		asname.setGravity(false);


		as.setMarker(true);
		as.setVisible(false);
		as.setGravity(false);
		as.setArms(true);
		as.setRightArmPose(new EulerAngle(29.9, 29.9, 0));
		as.setItemInHand(new ItemStack(Material.ENDER_EYE));

		// Pickup check every 2 ticks around the label. Touching the label within 1 block
		// grants the effect and removes both stands.
		new BukkitRunnable() {

			@Override
			public void run() {
				if (!asname.isDead()) {
					for (Entity entity : asname.getNearbyEntities(1, 1, 1)) {
						if (entity instanceof Player) {
							// Narrows the box search to within 1 block. All players inside on that
							// tick are powered, since the loop does not break.
							if (entity.getLocation().distanceSquared(asname.getLocation()) <= 1) {
								Player near = (Player) entity;

								powered.add(near);

								if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
									near.sendMessage(ChatColor.GRAY + "You activated the " + ChatColor.YELLOW + "Homing Arrows" + ChatColor.GRAY + " PowerUp!");
								}

								near.getWorld().spawnParticle(Particle.TOTEM, near.getLocation(), 100);
								armorstands.remove(asname);
								armorstands.remove(as);
								asname.remove();
								as.remove();

								// Duration in seconds; the expiry below waits seconds*20 ticks,
								// 200 for 10 seconds.
								int seconds = plugin.getConfig().getInt(dragontype + ".homingarrowsseconds");
								// A later pickup by the same player replaces the target.
								aimdragon.put(near, dragon);

								// One-shot expiry after seconds*20 ticks. It clears the aim target
								// only once no pickup is left, so a second overlapping pickup keeps
								// its target when the first one expires.
								new BukkitRunnable() {
									@Override
									public void run() {

										powered.remove(near);
										if (!powered.contains(near)) {
											aimdragon.remove(near);
										}

										if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
											near.sendMessage(ChatColor.GRAY + "Your " + ChatColor.YELLOW + "Homing Arrows" + ChatColor.GRAY + " PowerUp ran out!");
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
			if (event.getRightClicked().getCustomName().equals(ChatColor.YELLOW + "Homing Arrows")) {
				event.setCancelled(true);
			}
			}
		}
	}
	
	@EventHandler
	public void onShoot(EntityShootBowEvent event) {
		if (event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();
			if (powered.contains(player)) {
				// The map has an entry whenever the player is powered, so a dragon is found here.
				EnderDragon dragon = aimdragon.get(player);
				if (event.getProjectile() instanceof Arrow) {
					Arrow arrow = (Arrow) event.getProjectile();
					// Recorded before steering changes the arrow's velocity.
					double damage = arrow.getDamage();
					arrowdamage.put(arrow, damage);
					new BukkitRunnable() {
						
						@Override
						public void run() {
							// Steering stops when the arrow lands, is gone or the dragon has died;
							// the map entry goes with it, so onDamage treats later hits normally.
							if (!arrow.isOnGround() && !arrow.isDead() && !dragon.isDead()) {
								// Aims one block below the dragon's eye and sets velocity to a
								// quarter of the offset, so each tick closes roughly a quarter of
								// the gap: from 20 blocks away the arrow moves 5 blocks per tick,
								// then about 3.75 at 15 blocks.
								arrow.setVelocity(dragon.getEyeLocation().subtract(0, 1, 0).subtract(arrow.getLocation()).toVector().multiply(0.25));
							} else {
								arrowdamage.remove(arrow);
								cancel();
							}
						}
					}.runTaskTimer(plugin, 0, 1);
				}
			}
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {
		if (event.getDamager() instanceof Arrow) {
			if (arrowdamage.containsKey(event.getDamager())) {
				// Replaces the event's damage with the launch value for any entity a tracked arrow
				// hits, not only the dragon.
				event.setDamage(arrowdamage.get(event.getDamager()));
			}
		}
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		// Each pass drops one powered entry; removing the aim target again on later passes finds
		// no key and changes nothing.
		while (powered.contains(event.getEntity())) {
			powered.remove(event.getEntity());
			aimdragon.remove(event.getEntity());
		}
	}
	
	//handle server disable
	public static void onDisable() {
		// Entries are left in armorstands.
		for (ArmorStand as: armorstands) {
				as.remove();
		}
	}

	//handle dragon death
	public static void onEnd() {
		for (ArmorStand as: armorstands) {
			// Only stands in the dragon's world are removed.
			if (as.getWorld().equals(PowerUpPlaceholder.enderdragonplaceholder.getWorld())) {
				as.remove();
			}
		}
	}

}
