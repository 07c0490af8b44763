/*
 * Summons a configured number of vexes, named Ender Spirits, around the player held in
 * AttackPlaceholder. It keeps them aimed at that player and sets the damage they deal. The dragon
 * type is read from the colour codes in the dragon's custom name and kept in static fields, so it
 * prefixes every config key here and is reused by onDamage until the next attack. Each spawned
 * spirit goes into a per-attack list, which a timer polls, and into the shared static list, which
 * onDisable and onDeath use to remove spirits from the world.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vex;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class EnderSpiritAttack implements Listener {

	static EvoDragons plugin;

	static String dragontype;
	static ChatColor dragoncolor;

	public EnderSpiritAttack(EvoDragons plugin) {
		EnderSpiritAttack.plugin = plugin;
	}


	/**
	 * Holds spirits from every attack so far, across calls; an entry leaves it only when the timer
	 * of its own attack finds it dead.
	 */
	static List<Vex> vexes = new ArrayList<>();


	public static void createEnderSpiritAttack() {


		// EVODRAGONS GET TYPE FROM NAME //

		if (AttackPlaceholder.dragonplaceholder.getCustomName() != null) {
			// The first colour in this order that the name contains sets the type. If none
			// matches, or the name is null, dragontype and dragoncolor keep the values left by the
			// previous call.
			if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))) {
				dragontype = "energydragon";
				dragoncolor = ChatColor.DARK_PURPLE;
			} else
				if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.BLUE))) {
					dragontype = "waterdragon";
					dragoncolor = ChatColor.BLUE;
				} else
					if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))) {
						dragontype = "earthdragon";
						dragoncolor = ChatColor.DARK_RED;
					} else
						if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.GRAY))) {
							dragontype = "airdragon";
							dragoncolor = ChatColor.WHITE;
						} else
							if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.RED))) {
								dragontype = "firedragon";
								dragoncolor = ChatColor.RED;
							}
		}


		// VARIABLES //

		Player player = AttackPlaceholder.attackplayerplaceholder;
		EnderDragon dragon = AttackPlaceholder.dragonplaceholder;
		Random r = new Random();
		// Both values are read once per attack, so a config change reaches only spirits spawned by
		// later attacks.
		double health = plugin.getConfig().getDouble(dragontype + ".enderspirithealth");
		int number = plugin.getConfig().getInt(dragontype + ".enderspiritattacknumber");
		List<Vex> spirits = new ArrayList<>();


		// EVODRAGONS ATTACK //

		player.getWorld().playSound(player.getLocation(), Sound.ENTITY_VEX_CHARGE, 5, 5);
		if(plugin.getConfig().getBoolean(dragontype + ".attackquotes")) {
			List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".enderspiritattackquotes"));	
			player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
		}

		if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
			player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " summoned " + ChatColor.DARK_PURPLE + "Ender Spirits" + ChatColor.GRAY + " on you.");
		}

		// Two info settings are checked separately: one chat line is sent per spirit, so a count
		// of 4 gives four lines.
		for (int i = 0; i < number; i ++) {

			// Each offset is 0, 1 or 2 blocks, so a spirit appears in the 3-by-3-by-3 space
			// starting at the player's feet, for example at offsets (2, 0, 1).
			Location randomloc = player.getLocation().add(r.nextInt(3), r.nextInt(3), r.nextInt(3));
			Vex vex = player.getWorld().spawn(randomloc, Vex.class);

			AttributeInstance attribute = vex.getAttribute(Attribute.GENERIC_MAX_HEALTH);
			// Max health is raised first because setHealth rejects a value above the entity's
			// current maximum.
			attribute.setBaseValue(health);
			vex.setHealth(health);

			vex.setCustomName(ChatColor.DARK_PURPLE + "Ender Spirit");
			vex.setCustomNameVisible(true);
			vex.setTarget(player);
			spirits.add(vex);
			vexes.add(vex);
			if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
				player.sendMessage(ChatColor.DARK_PURPLE + "Ender Spirit: " + ChatColor.WHITE + "I will avenge the fallen Endermen.");
			}

		}

		// Runs every 2 ticks. Each run re-aims living spirits at the player and drops dead ones
		// from both lists. The timer stops once every spirit of this attack is gone.
		new BukkitRunnable() {

			@Override
			public void run() {

				if (spirits.size() > 0) {

					// Counted down, so removing a dead spirit skips none of the others.
					for (int i = spirits.size() - 1; i >= 0; i --) {
						Vex vex = spirits.get(i);
						if (!vex.isDead()) {
							vex.setTarget(player);
						} else {
							spirits.remove(vex);
							vexes.remove(vex);
						}
					}

				} else {
					this.cancel();
				}

			}

		}.runTaskTimer(plugin, 0L, 2L);


	}


	/**
	 * Matches any damager by its exact custom name, so every entity named this way has its damage
	 * replaced. The value comes from the type read by the most recent spirit attack.
	 */
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {
		if (event.getDamager().getCustomName() != null) {
			if (event.getDamager().getCustomName().equals(ChatColor.DARK_PURPLE + "Ender Spirit")) {
				double damage = plugin.getConfig().getDouble(dragontype + ".enderspiritattackdamage");
				event.setDamage(damage);
			}
		}
	}


	// DISABLE AND DEATH //


	public static void onDisable() {

		// Removes every tracked spirit from the world, whatever world it is in.
		for (Vex vex : vexes) {
			vex.remove();
		}

	}


	/**
	 * Removes from the world only tracked spirits that are in the same world as the dragon.
	 */
	public static void onDeath() {

		for (Vex vex : vexes) {
			if (vex.getWorld().equals(AttackPlaceholder.dragonplaceholder.getWorld())) {
				vex.remove();
			}
		}

	}

}
