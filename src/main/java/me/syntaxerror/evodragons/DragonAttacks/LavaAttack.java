/*
 * Lifts a targeted player up a column of lava one block at a time, damaging them at each step,
 * then removes the lava. createLavaAttack captures the start location and launches a 5-tick timer.
 * The timer places lava above the start, teleports the player into it, and finally restores the
 * recorded blocks. The static lavaed list ties the timer to onDamage, which cancels lava and fire
 * damage so only the attack's own hits count. lavablocks holds the saved states that the timer and
 * onDisable put back.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class LavaAttack implements Listener {

    /**
     * Set by the constructor and read by createLavaAttack, so an instance must exist before an
     * attack runs.
     */
    static EvoDragons plugin;

    /**
     * Static, set per attack from the dragon's name and left as the previous value when no colour
     * code matches; the config keys are built from it.
     */
    static String dragontype;
    static ChatColor dragoncolor;

    public LavaAttack(EvoDragons plug) {
        plugin = plug;
    }

    /**
     * Maps each block turned to lava to its earlier state; an entry is removed once that state is
     * restored.
     */
    public static HashMap<Block, BlockState> lavablocks = new HashMap<>();
    /**
     * A list, not a set: overlapping attacks each add the player, and each timer removes one
     * occurrence.
     */
    public static List<Player> lavaed = new ArrayList<>();

    public static void createLavaAttack() {

        if (AttackPlaceholder.dragonplaceholder.getCustomName() != null) {
            if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))) {
                dragontype = "energydragon";
                dragoncolor = ChatColor.DARK_PURPLE;
            } else if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.BLUE))) {
                dragontype = "waterdragon";
                dragoncolor = ChatColor.BLUE;
            } else if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))) {
                dragontype = "earthdragon";
                dragoncolor = ChatColor.DARK_RED;
            } else if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.GRAY))) {
                dragontype = "airdragon";
                dragoncolor = ChatColor.WHITE;
            } else if (AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.RED))) {
                dragontype = "firedragon";
                dragoncolor = ChatColor.RED;
            }
        }


        Player player = AttackPlaceholder.attackplayerplaceholder;
        EnderDragon dragon = AttackPlaceholder.dragonplaceholder;

        // Captured once; every step is measured from this X, Z and Y, not from where the player is
        // at that moment.
        Location startingloc = player.getLocation();

        // height - 1 is the number of steps and hits. A missing key reads as 0, and any height of
        // 1 or less gives no steps.
        int height = plugin.getConfig().getInt(dragontype + ".lavaattackblockheight");
        double damage = plugin.getConfig().getDouble(dragontype + ".lavaattackdamage");


        List<Block> lavalist = new ArrayList<>();

        lavaed.add(player);

        Random r = new Random();

        // An empty quote list sends no quote, since nextInt needs a positive bound.
        if (plugin.getConfig().getBoolean(dragontype + ".attackquotes") && !plugin.getConfig().getStringList(dragontype + ".lavaattackquotes").isEmpty()) {
            List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".lavaattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }
        if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " used lava attack on you, dealing a total of " + ChatColor.RED + damage + ChatColor.GRAY + " damage.");
        }

        player.getWorld().playSound(player.getLocation(), Sound.ITEM_BUCKET_EMPTY_LAVA, 5, 5);

        // Runs every 5 ticks. With height 5 and damage 8, runs 0 to 3 deal 2.0 each and fill Y + 1
        // to Y + 4, then run 4 restores and stops. With height 1 or less, the first run restores
        // nothing and stops before any division.
        new BukkitRunnable() {

            int i = 0;
            double starty = startingloc.getY();

            public void run() {

                if (i < height - 1) {

                    player.damage(damage / (height - 1), dragon);

                    // getBlockAt floors the coordinates, so this is the column holding the start
                    // position, rising one block per run.
                    Block block = player.getWorld().getBlockAt(new Location(player.getWorld(), startingloc.getX(), starty + i + 1, startingloc.getZ()));
                    // Existing lava is not recorded, so it is not removed at the end. The whole state is
                    // kept, so a container or sign comes back with its contents.
                    if (block.getType() != Material.LAVA) {
                        lavablocks.put(block, block.getState());
                        lavalist.add(block);
                        block.setType(Material.LAVA);
                    }


                    Location newloc = new Location(player.getWorld(), startingloc.getX(), starty + i + 1, startingloc.getZ());
                    // A Location built from coordinates alone has zero yaw and pitch, so the
                    // player's current view is copied to keep them facing the same way.
                    newloc.setYaw(player.getLocation().getYaw());
                    newloc.setPitch(player.getLocation().getPitch());
                    player.teleport(newloc);
                    player.getWorld().spawnParticle(Particle.FLAME, player.getLocation(), 10);


                } else {

                    // Only blocks this attack turned to lava are restored, and only where the type
                    // still differs from the record.
                    for (Block block : lavalist) {
                        if (lavablocks.containsKey(block)) {
                            if (block.getType() != lavablocks.get(block).getType()) {
                                lavablocks.get(block).update(true);
                                lavablocks.remove(block);
                            }
                        }
                    }

                    lavaed.remove(player);

                    cancel();
                }

                i++;

            }

        }.runTaskTimer(plugin, 0, 5);


    }


    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Covers lava contact and burning for players in lavaed, so standing in the column hurts
        // only through the attack's own damage calls.
        if (event.getCause().equals(EntityDamageEvent.DamageCause.LAVA) || event.getCause().equals(EntityDamageEvent.DamageCause.FIRE) || event.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK)) {
            if (event.getEntity() instanceof Player) {
                if (lavaed.contains(event.getEntity())) {
                    event.setCancelled(true);
                }
            }
        }
    }


    /**
     * Puts back every recorded block whose type differs from its saved state, including blocks
     * whose timers have not finished; the map is not cleared.
     */
    public static void onDisable() {

        for (Block block : lavablocks.keySet()) {
            if (block.getType() != lavablocks.get(block).getType()) {
                lavablocks.get(block).update(true);
            }
        }

    }


}
