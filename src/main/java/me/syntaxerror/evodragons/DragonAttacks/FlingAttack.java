/*
 * Launches the player held in AttackPlaceholder straight up and, when the config disallows it,
 * keeps them from gliding with an elytra until they land. The dragon type read from the colour
 * codes in the dragon's custom name prefixes each config key. It stays in a static field so the
 * listener can read it. A launched player sits in the public static flung list from launch until a
 * repeating task sees them on ground, in water or offline. While listed, onElytra cancels their
 * glide toggles if elytras are disallowed.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class FlingAttack implements Listener {

    static EvoDragons plugin;

    static String dragontype;
    static ChatColor dragoncolor;

    public FlingAttack(EvoDragons plugin) {
        FlingAttack.plugin = plugin;
    }


    /**
     * Shared by each attack's timer and by onElytra. A player flung twice appears twice, and each
     * timer removes one entry.
     */
    public static List<Player> flung = new ArrayList<>();


    public static void createFlingAttack() {


        // EVODRAGONS GET TYPE FROM NAME //

        if (AttackPlaceholder.dragonplaceholder.getCustomName() != null) {
            // The first match in this order sets the type. A null or unmatched name keeps the
            // previous one.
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
        // The power scales the launch vector directly, so doubling it doubles the upward speed.
        double power = plugin.getConfig().getDouble(dragontype + ".flingattackpower");
        // Read once here for this launch's timer. onElytra rereads it with whatever type is
        // current when it fires.
        boolean elytra = plugin.getConfig().getBoolean(dragontype + ".flingattackallowelytra");


        // EVODRAGONS ATTACK //
        if (player.isGliding()){
            // A player already gliding is taken out of gliding before being added to flung and
            // launched.
            player.setGliding(false);
        }

        flung.add(player);
        Location plocation = player.getLocation();
        // Location.add changes plocation itself and returns it, so both names refer to the same
        // raised location.
        Location newlocation = plocation.add(0, 0.1, 0);
        // The launch is the step from the player to the point 0.1 above them, scaled by power, so
        // it is straight up and the same wherever they are: power 25 gives (0, 2.5, 0).
        player.setVelocity(newlocation.subtract(player.getLocation()).toVector().multiply(power));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 5, 5);


        // EVODRAGONS MESSAGES //

        Random r = new Random();

        // An empty quote list sends no quote, since nextInt(0) is not allowed.
        if (plugin.getConfig().getBoolean(dragontype + ".attackquotes") && !plugin.getConfig().getStringList(dragontype + ".flingattackquotes").isEmpty()) {
            List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".flingattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }

        if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " flung you high into the air.");
        }

        // Starts 10 ticks late so the player has left the ground before the landing check, then
        // runs every 2 ticks. It closes the elytra when gliding is not allowed and stops on ground,
        // in water or once the player has left the server.
        new BukkitRunnable() {
            public void run() {
                // Uses the elytra flag captured at launch, not the current config.
                if (player.isGliding() && !elytra) {
                    if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
                        player.sendMessage(ChatColor.RED + "There seems to be a powerful force forcing your elytra to close.");
                    }
                    player.setGliding(false);
                }
                // Removing the player from flung here also ends onElytra's blocking for this
                // launch.
                if (player.isOnGround() || player.isInWater() || !player.isOnline()) {
                    flung.remove(player);
                    this.cancel();
                }
            }
        }.runTaskTimer(plugin, 10L, 2L);

    }

    @EventHandler
    public void onElytra(EntityToggleGlideEvent event) {

        // Uses the type set by the most recent fling attack.
        boolean elytra = plugin.getConfig().getBoolean(dragontype + ".flingattackallowelytra");

        if (event.getEntity() instanceof Player) {
            // Only listed players are affected, so other players glide as usual. For a listed
            // player the toggle is cancelled while the setting forbids elytras.
            if (flung.contains(event.getEntity()) && !elytra) {
                if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
                    event.getEntity().sendMessage(ChatColor.RED + "There seems to be a powerful force forcing your elytra to close.");
                }
                event.setCancelled(true);
            }
        }

    }



}
