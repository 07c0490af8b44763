/*
 * Gives the target player blindness, nausea, weakness and slowness for a configured number of
 * seconds, then may send a random quote and an info message. The player and dragon are read from
 * AttackPlaceholder's static fields, which must be filled before createPotionAttack runs. The
 * config section is chosen from the colour codes in the dragon's custom name, and every setting,
 * from effect length to message switches, is read from that section.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionAttack {

    static EvoDragons plugin;
    /**
     * Sets the static plugin used by createPotionAttack; construct this class once before any
     * attack, since the static method reads plugin's config.
     */
    public PotionAttack(EvoDragons plugin){
        PotionAttack.plugin = plugin;
    }


    static String dragontype;
    static ChatColor dragoncolor;


    public static void createPotionAttack(){
        /* dragontype and dragoncolor */
        if(AttackPlaceholder.dragonplaceholder.getCustomName() != null){
            // Colour checks run in a fixed order and the first code present in the name decides
            // the section; a name holding several codes takes the earliest match here.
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
                // Gray in the name marks an air dragon, whose colour is stored as white.
                dragontype = "airdragon";
                dragoncolor = ChatColor.WHITE;
            }else if(AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.RED))){
                dragontype = "firedragon";
                dragoncolor = ChatColor.RED;
            }
        }

        final Player player = AttackPlaceholder.attackplayerplaceholder;
        final EnderDragon dragon = AttackPlaceholder.dragonplaceholder;

        // Whole seconds from the section, such as waterdragon.potioneffectseconds; a missing key
        // gives 0.
        int seconds = plugin.getConfig().getInt(dragontype + ".potioneffectseconds");

        // Potion durations are in ticks at 20 per second, so 5 seconds becomes 100 ticks;
        // amplifier 0 is level I.
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, seconds*20, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, seconds*20, 0));
        // Amplifier 1 gives level II, so weakness and slowness are one level stronger than
        // blindness and nausea.
        player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, seconds*20, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, seconds*20, 1));

        Random r = new Random();

        // Quotes come from the potionattackquotes list of the same section, one picked at random.
        if(plugin.getConfig().getBoolean(dragontype + ".attackquotes") == true){
            List<String> dragontalk = new ArrayList(plugin.getConfig().getStringList(dragontype + ".potionattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }
        if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage") == true){
            // The seconds shown are the configured value, not the tick count passed to the
            // effects.
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " gave you blindness, nausea, weakness and slowness for "
                    + ChatColor.RED + seconds + ChatColor.GRAY + " seconds.");
        }


    }
}
