/*
 * Sets the player held in AttackPlaceholder on fire for a configured number of seconds. The dragon
 * type is read from the colour codes in the dragon's custom name and used as the prefix of each
 * config key. An optional quote and info line follow.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;

public class FireAttack {

	static EvoDragons plugin;

	static String dragontype;
	static ChatColor dragoncolor;

	public FireAttack(EvoDragons plugin) {
		FireAttack.plugin = plugin;
	}




	public static void createFireAttack() {

		
		// EVODRAGONS GET TYPE FROM NAME //
		
		if (AttackPlaceholder.dragonplaceholder.getCustomName() != null) {
			// With a null or unmatched name, the type and colour left by the previous call stay in
			// place.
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
		
		int seconds = plugin.getConfig().getInt(dragontype + ".fireattackseconds");
		Random r = new Random();
		Player player = AttackPlaceholder.attackplayerplaceholder;
		EnderDragon dragon = AttackPlaceholder.dragonplaceholder;
		
		
		// EVODRAGONS ATTACK

		player.setFireTicks(seconds * 20);
		if(plugin.getConfig().getBoolean(dragontype+".attackquotes")) {
			List<String> dragontalk=new ArrayList<>(plugin.getConfig().getStringList(dragontype+".fireattackquotes"));
			// The index is a random position anywhere in the configured quote list.
			player.sendMessage(dragon.getCustomName()+ChatColor.WHITE+": "+dragontalk.get(r.nextInt((dragontalk.size()+0)-0)));
		}
		
		if(plugin.getConfig().getBoolean(dragontype+".attackinfomessage")) {
			// The message shows the configured seconds, not the tick count passed to setFireTicks.
			player.sendMessage(dragon.getCustomName()+ChatColor.GRAY+" set you on fire for "+ChatColor.RED+seconds+ChatColor.GRAY+" seconds.");
		} 
		
		
	}
			

}
