/*
 * Strikes the target player with a harmless lightning effect, then deals configured damage from
 * the dragon and may send a random quote and an info message. The dragon and player come from
 * AttackPlaceholder's static fields, which must be set before createLightningAttack runs. The
 * dragon's name colour chooses the config section that every key is read from.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;

public class LightningAttack {
    static EvoDragons plugin;
    /**
     * Keeps the plugin in a static field so the static attack method can reach its config; one
     * instance must be built before the first attack, or plugin is still null.
     */
    public LightningAttack(EvoDragons plugin){
        LightningAttack.plugin = plugin;
    }


    static String dragontype;
    static ChatColor dragoncolor;

    public static void createLightningAttack(){
        /* dragontype and dragoncolor */
        if(AttackPlaceholder.dragonplaceholder.getCustomName() != null){
            // Each colour code is the section sign plus one character, so the first code found in
            // this order wins; a name holding both dark purple and red counts as energydragon.
            if(AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))){
                dragontype = "energydragon";
                dragoncolor = ChatColor.DARK_PURPLE;
            }else if(AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.BLUE))){
                dragontype = "waterdragon";
                dragoncolor = ChatColor.BLUE;
            }else if(AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))){
                dragontype = "earthdragon";
                dragoncolor = ChatColor.DARK_RED;
            }else if(AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.GRAY))){
                // Air dragons are matched by gray in the name, but their colour is set to white.
                dragontype = "airdragon";
                dragoncolor = ChatColor.WHITE;
            }else if(AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.RED))){
                dragontype = "firedragon";
                dragoncolor = ChatColor.RED;
            }
        }


        final Player player = AttackPlaceholder.attackplayerplaceholder;
        final EnderDragon dragon = AttackPlaceholder.dragonplaceholder;

        // Lightning effect only, without damage or fire; the hit itself is the damage call below.
        player.getWorld().strikeLightningEffect(player.getLocation());


        // Key is the section plus suffix, for example firedragon.lightningattackdamage; a missing
        // key reads as 0.0.
        double damage = plugin.getConfig().getDouble(dragontype + ".lightningattackdamage");
        Random r = new Random();


        // Naming the dragon as source makes it the damager of this hit.
        player.damage(damage, dragon);
        if(plugin.getConfig().getBoolean(dragontype + ".attackquotes") == true){
            List<String> dragontalk = new ArrayList(plugin.getConfig().getStringList(dragontype + ".lightningattackquotes"));
            // One quote is picked uniformly at random from the configured list.
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }
        if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage") == true){
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " struck you with lightning, dealing "
                    + ChatColor.RED + damage + ChatColor.GRAY + " damage.");
        }



    }
}
