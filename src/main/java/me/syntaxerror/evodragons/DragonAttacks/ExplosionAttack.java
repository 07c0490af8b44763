/*
 * Hits the player held in AttackPlaceholder with an explosion. The sequence is particles and
 * sound, knockback for living entities within five blocks, an upward launch and damage for the
 * player, then sixteen falling blocks thrown outward. The dragon type comes from the colour codes
 * in the dragon's custom name and prefixes every config key. Each thrown block is kept in a static
 * list so onChange can remove it when it lands instead of letting it become a block, and onDisable
 * removes any blocks still in flight.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public class ExplosionAttack implements Listener {

	static EvoDragons plugin;

	public ExplosionAttack(EvoDragons plugin) {
		ExplosionAttack.plugin = plugin;
	}

	/**
	 * Materials the thrown blocks are picked from at random, one per block.
	 */
	private static Material[] blocks = {
			Material.OBSIDIAN,
			Material.MAGENTA_CONCRETE,
			Material.BLACK_CONCRETE,
			Material.PURPLE_CONCRETE
	};


	/**
	 * Speed multipliers 1 to 5 for the thrown blocks. A second pick, times 10, serves as the Z
	 * rotation angle.
	 */
	private static int[] power = {1, 2, 3, 4, 5};


	static List<FallingBlock> fallingblocks = new ArrayList<>();
	
	static String dragontype;
	static ChatColor dragoncolor;


	public static void createExplosionAttack() {
		
		
		// EVODRAGONS GET TYPE FROM NAME //
		
		if (AttackPlaceholder.dragonplaceholder.getCustomName() != null) {
			// The same colour precedence is used as in the other attacks. A null or unmatched name
			// keeps the previous type.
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
		Location location = player.getLocation();
		
		
		// EVODRAGONS ATTACK //


		location.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, location, 10);
		location.getWorld().playSound(location, Sound.ENTITY_GENERIC_EXPLODE, 5, 5);

		double kb = plugin.getConfig().getDouble(dragontype + ".explosionattackknockback");
		// getNearbyEntities leaves out the player, who gets a separate upward push below.
		for (Entity entity : player.getNearbyEntities(5, 5, 5)) {
			if (entity instanceof LivingEntity) {
				LivingEntity livingentity = (LivingEntity) entity;
				double distance = player.getLocation().distanceSquared(livingentity.getLocation());
				// An entity within about 0.7 blocks of the player gets a straight upward push,
				// since the outward direction from so close would be near zero or undefined.
				if (distance <= 0.5) {
			        livingentity.setVelocity(new Location(livingentity.getWorld(), 0, kb / 10, 0).toVector());
				} else {
					// The offset has length d and is scaled by kb/10/d², so the push has size
					// kb/10/d. With kb 20 and an entity 2 blocks east: (2,0,0) × 0.5 gives
					// (1,0,0).
					livingentity.setVelocity(livingentity.getLocation().subtract(player.getLocation()).toVector().multiply(kb / 10 / distance));
				}
			}
		}
		player.setVelocity(new Location(player.getWorld(), 0, kb / 10, 0).toVector());

		double damage = plugin.getConfig().getDouble(dragontype + ".explosionattackdamage");
		// Passing the dragon as the source makes the damage count as dealt by it.
		player.damage(damage, dragon);

		
		// EVODRAGONS MESSAGES //	
		
		
		Random r = new Random();
		
		if(plugin.getConfig().getBoolean(dragontype + ".attackquotes")) {
			List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".explosionattackquotes"));
			player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
		}

		if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
			// The message shows the configured damage, not the amount left after the player's
			// armour.
			player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " exploded you for " + ChatColor.RED + damage + ChatColor.GRAY + " damage.");
		}


		// EVODRAGONS BLOCKS //

		Random blockRandom = new Random();

		for (int i = 0; i < 16; i ++) {

			// Each block starts half a block above the player's feet and drops no item if it
			// breaks.
			FallingBlock fallingblock = player.getWorld().spawnFallingBlock(player.getLocation().add(0, 0.5, 0), blocks[blockRandom.nextInt(blocks.length)], (byte) 0);
			fallingblock.setDropItem(false);
			// The facing direction is scaled by a random 1 to 5. It is then turned about Y by i*20
			// radians so the sixteen blocks leave in different directions, and finally about Z by
			// 10 to 50 radians.
			fallingblock.setVelocity(player.getLocation().getDirection().normalize().multiply(power[blockRandom.nextInt(power.length)]).rotateAroundY(i * 20).rotateAroundZ(power[blockRandom.nextInt(power.length)] * 10));
			fallingblocks.add(fallingblock);

		}


	}


	/**
	 * Fires when a tracked block lands. Cancelling the event stops the block from being placed,
	 * and the entity is then removed and untracked.
	 */
	@EventHandler
	public void onChange(EntityChangeBlockEvent event) {
		if(event.getEntity() instanceof FallingBlock && fallingblocks.contains(event.getEntity())) {

			event.setCancelled(true);
			event.getEntity().remove();
			fallingblocks.remove(event.getEntity());

		}
	}


	// DISABLE //


	public static void onDisable() {
		// Removes every falling block still in the list from the world.
		for (FallingBlock block : fallingblocks) {
			block.remove();
		}
	}


}
