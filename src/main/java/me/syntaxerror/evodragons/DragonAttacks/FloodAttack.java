/*
 * Floods the ground around a targeted player with water in pulses for a configured number of
 * seconds while damaging them, then puts the blocks back. createFloodAttack reads the player and
 * dragon from AttackPlaceholder and picks the config section from the colour code in the dragon's
 * name. It then starts a timer that alternately places water and restores the recorded states. The
 * static floodblocks map links that timer to onFlow, which stops the placed water spreading, and
 * to onDisable. The flooded list links it to onMove, which pins the player.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class FloodAttack implements Listener {

    /**
     * Set by the constructor and read by createFloodAttack for config, so an instance must be
     * built before any attack runs.
     */
    static EvoDragons plugin;

    /**
     * Static and overwritten per attack. If the name is null or holds none of the colour codes, it
     * keeps the previous attack's value, and the config keys are built from it.
     */
    static String dragontype;
    static ChatColor dragoncolor;

    public FloodAttack(EvoDragons plug) {
        plugin = plug;
    }

    /**
     * A list, not a set: each attack adds the player once and removes one occurrence, so
     * overlapping floods keep the player pinned until the last one ends.
     */
    public static List<Player> flooded = new ArrayList<>();
    /**
     * Maps each block the attack changed to the state it had before the change; an entry is
     * dropped only when that state is put back.
     */
    public static HashMap<Block, BlockState> floodblocks = new HashMap<>();


    public static void createFloodAttack() {
        if (AttackPlaceholder.dragonplaceholder.getCustomName() != null) {
            // The first colour code found in the custom name picks the section; an air dragon is
            // matched on gray but gets white as its colour.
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


        // Both come from AttackPlaceholder statics, which must be set for this dragon and target
        // before the call.
        Player player = AttackPlaceholder.attackplayerplaceholder;
        EnderDragon dragon = AttackPlaceholder.dragonplaceholder;

        flooded.add(player);
        Block floodblock = player.getWorld().getBlockAt(player.getLocation());

        // The four neighbours plus the eight blocks two steps away, forming a diamond of radius 2
        // around the player's feet block on the same layer.
        List<Block> relativeblocks = new ArrayList<>();
        relativeblocks.add(floodblock.getRelative(BlockFace.NORTH));
        relativeblocks.add(floodblock.getRelative(BlockFace.SOUTH));
        relativeblocks.add(floodblock.getRelative(BlockFace.EAST));
        relativeblocks.add(floodblock.getRelative(BlockFace.WEST));
        relativeblocks.add(floodblock.getRelative(BlockFace.NORTH).getRelative(BlockFace.NORTH));
        relativeblocks.add(floodblock.getRelative(BlockFace.NORTH).getRelative(BlockFace.EAST));
        relativeblocks.add(floodblock.getRelative(BlockFace.NORTH).getRelative(BlockFace.WEST));
        relativeblocks.add(floodblock.getRelative(BlockFace.SOUTH).getRelative(BlockFace.SOUTH));
        relativeblocks.add(floodblock.getRelative(BlockFace.SOUTH).getRelative(BlockFace.EAST));
        relativeblocks.add(floodblock.getRelative(BlockFace.SOUTH).getRelative(BlockFace.WEST));
        relativeblocks.add(floodblock.getRelative(BlockFace.EAST).getRelative(BlockFace.EAST));
        relativeblocks.add(floodblock.getRelative(BlockFace.WEST).getRelative(BlockFace.WEST));

        Random r = new Random();

        List<Block> relativefloodblocks = new ArrayList<>();

        int seconds = plugin.getConfig().getInt(dragontype + ".floodattackseconds");
        double damage = plugin.getConfig().getDouble(dragontype + ".floodattackdamage");

        // An empty quote list sends no quote, since nextInt needs a positive bound.
        if (plugin.getConfig().getBoolean(dragontype + ".attackquotes") && !plugin.getConfig().getStringList(dragontype + ".floodattackquotes").isEmpty()) {
            List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".floodattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }
        if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " flooded you for " + ChatColor.RED + seconds + ChatColor.GRAY + " seconds, dealing a total of " + ChatColor.RED + damage + ChatColor.GRAY + " damage.");
        }

        // Runs every 5 ticks while i counts from 0 to seconds * 4, so the task spans seconds * 20
        // ticks, which is the configured number of seconds.
        new BukkitRunnable() {

            int i = 0;

            public void run() {

                // Even runs below seconds * 4 place water and hit; odd runs and the final run
                // restore, so the water flickers. For seconds = 3 and damage 6, runs 0, 2, ... 10
                // deal 1.0 each, 6 in total. With seconds = 0 the first run restores and stops, so
                // the division is never reached.
                if (i % 2 == 0 && i < seconds * 4) {

                    player.getWorld().playSound(player.getLocation(), Sound.ITEM_BUCKET_EMPTY, 5, 5);

                    if (floodblock.getType() != Material.WATER) {
                        // The original state is kept only when the block is not already water, so a
                        // later run never records WATER as the type to restore; a container or sign
                        // comes back with its contents.
                        floodblocks.put(floodblock, floodblock.getState());
                        floodblock.setType(Material.WATER);
                    }

                    for (Block relativeblock : relativeblocks) {
                        // Each neighbour gets its own 75% roll on every water pulse, so the
                        // flooded pattern changes from pulse to pulse.
                        if (r.nextInt(100) < 75 && relativeblock.getType() != Material.WATER) {
                            floodblocks.put(relativeblock, relativeblock.getState());
                            relativeblock.setType(Material.WATER);
                            // A block can be added again on a later pulse; the duplicate does no
                            // harm because the restore loop drops the map entry on the first
                            // restore.
                            relativefloodblocks.add(relativeblock);
                        }
                    }

                    player.damage(damage / (seconds * 2), dragon);

                } else {
                    if (floodblocks.containsKey(floodblock)) {
                        // Only a block whose type still differs from the recorded one is restored
                        // and forgotten; if the types match, the entry stays in the map.
                        if (floodblock.getType() != floodblocks.get(floodblock).getType()) {
                            floodblocks.get(floodblock).update(true);
                            floodblocks.remove(floodblock);
                        }
                    }
                    for (Block relativefloodblock : relativefloodblocks) {
                        if (floodblocks.containsKey(relativefloodblock)) {
                            if (relativefloodblock.getType() != floodblocks.get(relativefloodblock).getType()) {
                                floodblocks.get(relativefloodblock).update(true);
                                floodblocks.remove(relativefloodblock);
                            }
                        }
                    }
                }

                // Checked after the restore branch has run for i = seconds * 4, so the blocks are
                // back before the task stops.
                if (i == seconds * 4) {
                    flooded.remove(player);
                    cancel();
                }

                i++;

            }

        }.runTaskTimer(plugin, 0, 5);


    }


    @EventHandler
    public void onFlow(BlockFromToEvent event) {
        // Cancels flow out of any recorded block, which keeps the placed water in the chosen
        // cells.
        if (floodblocks.containsKey(event.getBlock())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {

        if (flooded.contains(event.getPlayer())) {
            // Moves that lower the player's Y go through, so they can fall; level or upward moves,
            // head turns included, are cancelled. A move from 64.0 to 63.9 is allowed.
            if (event.getFrom().getY() - event.getTo().getY() > 0) {

            } else {
                event.setCancelled(true);
            }
        }

    }


    /**
     * Puts back every recorded block whose type differs from its saved state, including blocks
     * whose timers have not restored them yet; the map is not cleared.
     */
    public static void onDisable() {

        for (Block block : floodblocks.keySet()) {
            if (block.getType() != floodblocks.get(block).getType()) {
                floodblocks.get(block).update(true);
            }
        }

    }


}
