/*
 * Turns nearby endermen against the player held in AttackPlaceholder. The dragon type is read from
 * the colour codes in the dragon's custom name and prefixes each config key. The player gets an
 * optional quote and info line, then every enderman in range is set to target them. Nothing is
 * spawned or tracked afterwards.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class EndermanAttack {

	static EvoDragons plugin;

	static String dragontype;
	static ChatColor dragoncolor;

	public EndermanAttack(EvoDragons plugin) {
		EndermanAttack.plugin = plugin;

	}




	public static void createEndermanAttack() {


		// EVODRAGONS GET TYPE FROM NAME //

		if (AttackPlaceholder.dragonplaceholder.getCustomName() != null) {
			// The first colour matched in this order wins. With no match or a null name, the
			// static type from the previous call stays in place.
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
		// The arguments are half-extents, so this covers a 20-by-20-by-20 box centred on the
		// player.
		List<Entity> entities = player.getNearbyEntities(10, 10, 10);
		List<Enderman> nearendermen = new ArrayList<>();
		Random r = new Random();


		// EVODRAGONS GET NEARBY ENDERMEN //

		if(plugin.getConfig().getBoolean(dragontype + ".attackquotes")) {
			// One quote is picked at random from the list stored under this type's key.
			List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".endermanattackquotes"));
			player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
		}

		if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
			player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " summoned endermen to attack you.");
		}

		// Only endermen are kept; every other entity in the box is ignored.
		for (Entity entity : entities) {

			if(entity instanceof Enderman) {
				Enderman enderman = (Enderman) entity;
				nearendermen.add(enderman);
			}

		}


		// NEARBY ENDERMEN TARGET PLAYER //

		if(nearendermen.isEmpty()) {
			if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
				player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": You are lucky there are no endermen near you...");		
			}
		} else {
			for(Enderman enderman:nearendermen) {
				enderman.setTarget(player);
				// One info line is sent per enderman, so five endermen in range give five lines.
				if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
					player.sendMessage(ChatColor.DARK_PURPLE+"Enderman: "+ChatColor.GRAY+"I attack.");
				}
			}
		}


	}


}
