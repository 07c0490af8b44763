/*
 * Reacts to the death of an ender dragon that has a custom name, checking the name for five chat
 * color codes to find which dragon type died. For the matched type, it reads that type's config
 * section and may send each nearby player a random death quote. It then points two shared static
 * placeholders at the dead dragon, runs the static end and death hooks of the power-up and attack
 * classes, and drops the dragon from the battle set that DragonSpawn added it to. Dragons with no
 * custom name, or whose name holds none of the five codes, are ignored.
 */
package me.syntaxerror.evodragons;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.DragonAttacks.AttackPlaceholder;
import me.syntaxerror.evodragons.DragonAttacks.EnderGuardAttack;
import me.syntaxerror.evodragons.DragonAttacks.EnderSpiritAttack;
import me.syntaxerror.evodragons.PowerUps.ArmorResistance;
import me.syntaxerror.evodragons.PowerUps.AttackShield;
import me.syntaxerror.evodragons.PowerUps.HomingArrows;
import me.syntaxerror.evodragons.PowerUps.MeleeStrength;
import me.syntaxerror.evodragons.PowerUps.PowerUpPlaceholder;
import me.syntaxerror.evodragons.PowerUps.ProjectilePower;

import org.bukkit.ChatColor;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class DragonDeath implements Listener {
	
	/**
	 * Static, so every handler call reads the plugin given to the last constructed instance; the
	 * constructor must run before any death event is handled, since onDeath reads its config
	 * through this field.
	 */
	static EvoDragons plugin;
	/**
	 * Config section prefix of the type matched on the latest death, built into keys such as
	 * "energydragon.deathquotes"; it stays set after the handler returns.
	 */
	static String dragontype;
	/**
	 * Recorded alongside dragontype; for the air type it is white even though that type is matched
	 * by the gray code.
	 */
	static ChatColor dragoncolor;
	
	public DragonDeath(EvoDragons plugin) {
		DragonDeath.plugin = plugin;
	}
	
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onDeath(EntityDeathEvent event) {
		if (event.getEntity() instanceof EnderDragon) {
			// DragonSpawn sets this name when it gives a dragon its type, so unnamed dragons fall
			// through untouched.
			if (event.getEntity().getCustomName() != null) {
				// The branches test in a fixed order (dark purple, blue, dark red, gray, red), so
				// a name holding several of these codes counts as the first one found.
				if (event.getEntity().getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))) {
					dragontype = "energydragon";
					dragoncolor = ChatColor.DARK_PURPLE;
					// The quotes need both the dragontalk flag and a non-empty list, but the
					// cleanup after this block runs either way.
					if (plugin.getConfig().getBoolean(dragontype + ".dragontalk") && !plugin.getConfig().getStringList(dragontype + ".deathquotes").isEmpty()) {
						Player online;
						Random r = new Random();
						// Bukkit reads these as half-extents, so the search covers a box reaching
						// 100 blocks from the dragon in each direction on every axis.
						for (Entity entity : event.getEntity().getNearbyEntities(100, 100, 100)) {
							if (entity instanceof Player) {
								online = (Player) entity;
								// An empty deathquotes list is skipped above: nextInt(0) would throw
								// and abort the handler before the cleanup below runs.
								List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList(dragontype + ".deathquotes"));
								// Each player gets a separate random index, so players at the same
								// fight can see different quotes; the name keeps its own color
								// prefix and the rest is white.
								online.sendMessage(event.getEntity().getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
							}
						}
					}
					// Both placeholders are assigned before the hooks below, because those calls
					// take no arguments.
					AttackPlaceholder.dragonplaceholder = (EnderDragon) event.getEntity();
					PowerUpPlaceholder.enderdragonplaceholder = (EnderDragon) event.getEntity();
					// The five power-up hooks run first, then the two attack hooks, and the battle
					// set entry is removed last.
					ArmorResistance.onEnd();
					AttackShield.onEnd();
					HomingArrows.onEnd();
					MeleeStrength.onEnd();
					ProjectilePower.onEnd();
					EnderGuardAttack.onDeath();
					EnderSpiritAttack.onDeath();
					// Reverses the add made in DragonSpawn when the type was assigned, so the dead
					// dragon is no longer listed as in battle.
					DragonBattle.indragonbattle.remove(event.getEntity());
				} else if (event.getEntity().getCustomName().contains(String.valueOf(ChatColor.BLUE))) {
					dragontype = "waterdragon";
					dragoncolor = ChatColor.BLUE;
					if (plugin.getConfig().getBoolean(dragontype + ".dragontalk") && !plugin.getConfig().getStringList(dragontype + ".deathquotes").isEmpty()) {
						Player online;
						Random r = new Random();
						for (Entity entity : event.getEntity().getNearbyEntities(100, 100, 100)) {
							if (entity instanceof Player) {
								online = (Player) entity;
								List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList(dragontype + ".deathquotes"));
								online.sendMessage(event.getEntity().getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
							}
						}
					}
					AttackPlaceholder.dragonplaceholder = (EnderDragon) event.getEntity();
					PowerUpPlaceholder.enderdragonplaceholder = (EnderDragon) event.getEntity();
					ArmorResistance.onEnd();
					AttackShield.onEnd();
					HomingArrows.onEnd();
					MeleeStrength.onEnd();
					ProjectilePower.onEnd();
					EnderGuardAttack.onDeath();
					EnderSpiritAttack.onDeath();
					DragonBattle.indragonbattle.remove(event.getEntity());
				} else if (event.getEntity().getCustomName().contains(String.valueOf(ChatColor.DARK_RED))) {
					dragontype = "earthdragon";
					dragoncolor = ChatColor.DARK_RED;
					if (plugin.getConfig().getBoolean(dragontype + ".dragontalk") && !plugin.getConfig().getStringList(dragontype + ".deathquotes").isEmpty()) {
						Player online;
						Random r = new Random();
						for (Entity entity : event.getEntity().getNearbyEntities(100, 100, 100)) {
							if (entity instanceof Player) {
								online = (Player) entity;
								List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList(dragontype + ".deathquotes"));
								online.sendMessage(event.getEntity().getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
							}
						}
					}
					AttackPlaceholder.dragonplaceholder = (EnderDragon) event.getEntity();
					PowerUpPlaceholder.enderdragonplaceholder = (EnderDragon) event.getEntity();
					ArmorResistance.onEnd();
					AttackShield.onEnd();
					HomingArrows.onEnd();
					MeleeStrength.onEnd();
					ProjectilePower.onEnd();
					EnderGuardAttack.onDeath();
					EnderSpiritAttack.onDeath();
					DragonBattle.indragonbattle.remove(event.getEntity());
				} else if (event.getEntity().getCustomName().contains(String.valueOf(ChatColor.GRAY))) {
					// DragonSpawn names air dragons in gray, which is the code matched here.
					dragontype = "airdragon";
					dragoncolor = ChatColor.WHITE;
					if (plugin.getConfig().getBoolean(dragontype + ".dragontalk") && !plugin.getConfig().getStringList(dragontype + ".deathquotes").isEmpty()) {
						Player online;
						Random r = new Random();
						for (Entity entity : event.getEntity().getNearbyEntities(100, 100, 100)) {
							if (entity instanceof Player) {
								online = (Player) entity;
								List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList(dragontype + ".deathquotes"));
								online.sendMessage(event.getEntity().getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
							}
						}
					}
					AttackPlaceholder.dragonplaceholder = (EnderDragon) event.getEntity();
					PowerUpPlaceholder.enderdragonplaceholder = (EnderDragon) event.getEntity();
					ArmorResistance.onEnd();
					AttackShield.onEnd();
					HomingArrows.onEnd();
					MeleeStrength.onEnd();
					ProjectilePower.onEnd();
					EnderGuardAttack.onDeath();
					EnderSpiritAttack.onDeath();
					DragonBattle.indragonbattle.remove(event.getEntity());
				} else if (event.getEntity().getCustomName().contains(String.valueOf(ChatColor.RED))) {
					dragontype = "firedragon";
					dragoncolor = ChatColor.RED;
					if (plugin.getConfig().getBoolean(dragontype + ".dragontalk") && !plugin.getConfig().getStringList(dragontype + ".deathquotes").isEmpty()) {
						Player online;
						Random r = new Random();
						for (Entity entity : event.getEntity().getNearbyEntities(100, 100, 100)) {
							if (entity instanceof Player) {
								online = (Player) entity;
								List<String> dragontalk = new ArrayList<String>(plugin.getConfig().getStringList(dragontype + ".deathquotes"));
								online.sendMessage(event.getEntity().getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
							}
						}
					}
					AttackPlaceholder.dragonplaceholder = (EnderDragon) event.getEntity();
					PowerUpPlaceholder.enderdragonplaceholder = (EnderDragon) event.getEntity();
					ArmorResistance.onEnd();
					AttackShield.onEnd();
					HomingArrows.onEnd();
					MeleeStrength.onEnd();
					ProjectilePower.onEnd();
					EnderGuardAttack.onDeath();
					EnderSpiritAttack.onDeath();
					DragonBattle.indragonbattle.remove(event.getEntity());
				}
			}
		}
	}
}
