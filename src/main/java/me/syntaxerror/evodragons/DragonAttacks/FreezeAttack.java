/*
 * Freezes a targeted player in place for a configured number of seconds. The block under them and
 * some neighbours turn to packed ice or snow, damage is dealt once a second, and the blocks are
 * put back when the time is up. createFreezeAttack makes the block changes once, up front; a
 * 20-tick timer then deals damage, shows particles and finally restores. The static frostblocks
 * map ties that timer to onBreak, which stops the changed blocks being broken, and to onDisable.
 * The frozen list ties it to onMove, which allows only falling.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class FreezeAttack implements Listener {

    /**
     * Set by the constructor and read by createFreezeAttack and onBreak, so an instance must exist
     * before an attack runs.
     */
    static EvoDragons plugin;

    /**
     * Static, set per attack from the dragon's name and left unchanged when no colour code
     * matches. onBreak reads it too, so it reflects the most recent attack.
     */
    static String dragontype;
    static ChatColor dragoncolor;

    public FreezeAttack(EvoDragons plug) {
        plugin = plug;
    }

    /**
     * A list, not a set: each attack adds the player once and the timer removes one occurrence, so
     * overlapping freezes keep the player pinned until the last one ends.
     */
    public static List<Player> frozen = new ArrayList<>();
    /**
     * Maps each changed block to its state before the first freeze that touched it; an entry is
     * removed when that state is restored.
     */
    public static HashMap<Block, BlockState> frostblocks = new HashMap<>();


    public static void createFreezeAttack() {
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

        Player player = AttackPlaceholder.attackplayerplaceholder;
        EnderDragon dragon = AttackPlaceholder.dragonplaceholder;

        // Gliding is ended before the freeze starts; from then on, onMove accepts only downward
        // moves.
        if (player.isGliding()) {
            player.setGliding(false);
        }

        frozen.add(player);


        // The block directly under the player, one below their location.
        Block frostblock = player.getWorld().getBlockAt(player.getLocation().subtract(0, 1, 0));

        // Any block other than air or packed ice, snow included, becomes packed ice; air or packed
        // ice goes to the other branch.
        if (frostblock.getType() != Material.AIR && frostblock.getType() != Material.PACKED_ICE) {

            frostblocks.putIfAbsent(frostblock, frostblock.getState());
            frostblock.setType(Material.PACKED_ICE);

        } else {
            // Packed ice also reaches this branch and is turned to snow; a block already snow is
            // left and not recorded. Only a block's first record is kept, so that its own state,
            // with a container's contents, is what comes back.
            if (frostblock.getType() != Material.SNOW_BLOCK) {
                frostblocks.putIfAbsent(frostblock, frostblock.getState());
                frostblock.setType(Material.SNOW_BLOCK);
            }
        }


        // The four neighbours and the eight blocks two steps away: a diamond of radius 2 on the
        // layer under the player.
        List<Block> relativeblocks = new ArrayList<>();
        relativeblocks.add(frostblock.getRelative(BlockFace.NORTH));
        relativeblocks.add(frostblock.getRelative(BlockFace.SOUTH));
        relativeblocks.add(frostblock.getRelative(BlockFace.EAST));
        relativeblocks.add(frostblock.getRelative(BlockFace.WEST));
        relativeblocks.add(frostblock.getRelative(BlockFace.NORTH).getRelative(BlockFace.NORTH));
        relativeblocks.add(frostblock.getRelative(BlockFace.NORTH).getRelative(BlockFace.EAST));
        relativeblocks.add(frostblock.getRelative(BlockFace.NORTH).getRelative(BlockFace.WEST));
        relativeblocks.add(frostblock.getRelative(BlockFace.SOUTH).getRelative(BlockFace.SOUTH));
        relativeblocks.add(frostblock.getRelative(BlockFace.SOUTH).getRelative(BlockFace.EAST));
        relativeblocks.add(frostblock.getRelative(BlockFace.SOUTH).getRelative(BlockFace.WEST));
        relativeblocks.add(frostblock.getRelative(BlockFace.EAST).getRelative(BlockFace.EAST));
        relativeblocks.add(frostblock.getRelative(BlockFace.WEST).getRelative(BlockFace.WEST));
        Random r = new Random();

        List<Block> relativefrostblocks = new ArrayList<>();
        for (Block relativeblock : relativeblocks) {

            // Each neighbour gets a single 15% roll, made once when the attack starts, so on
            // average about 1.8 of the 12 change.
            if (r.nextInt(100) < 15) {

                if (relativeblock.getType() != Material.AIR && relativeblock.getType() != Material.PACKED_ICE) {

                    frostblocks.putIfAbsent(relativeblock, relativeblock.getState());
                    relativeblock.setType(Material.PACKED_ICE);

                    // Only neighbours changed here are listed, so the timer shows particles on,
                    // and restores, exactly these blocks.
                    relativefrostblocks.add(relativeblock);

                } else {
                    if (relativeblock.getType() != Material.SNOW_BLOCK) {

                        frostblocks.putIfAbsent(relativeblock, relativeblock.getState());
                        relativeblock.setType(Material.SNOW_BLOCK);

                        relativefrostblocks.add(relativeblock);

                    }
                }
            }

        }

        // Bukkit's getInt and getDouble return 0 for a missing key, which the timer's guards
        // handle.
        int seconds = plugin.getConfig().getInt(dragontype + ".freezeattackseconds");
        double damage = plugin.getConfig().getDouble(dragontype + ".freezeattackdamage");

        // An empty quote list sends no quote, since nextInt needs a positive bound.
        if (plugin.getConfig().getBoolean(dragontype + ".attackquotes") && !plugin.getConfig().getStringList(dragontype + ".freezeattackquotes").isEmpty()) {
            List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".freezeattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }
        if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " froze you for " + ChatColor.RED + seconds + ChatColor.GRAY + " seconds, dealing a total of " + ChatColor.RED + damage + ChatColor.GRAY + " damage.");
        }
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_GLASS_BREAK, 5, 5);

        // Runs once a second (every 20 ticks) from i = 0 to i = seconds and hits on every run but
        // the last, which restores; for example 6 damage over 3 seconds deals 2.0 three times.
        new BukkitRunnable() {
            int i = 0;

            public void run() {

                // Particles go to this player only and appear above each changed block on every
                // run.
                player.spawnParticle(Particle.SNOW_SHOVEL, frostblock.getLocation().add(0.5, 1, 0.5), 100);

                for (Block relativefrostblock : relativefrostblocks) {
                    player.spawnParticle(Particle.SNOW_SHOVEL, relativefrostblock.getLocation().add(0.5, 1, 0.5), 100);
                }

                // Zero damage or zero seconds skips all hits, and with them the division; with
                // seconds = 0 the first run also restores and stops.
                if (damage != 0 && seconds != 0 && i < seconds) {
                    player.damage(damage / seconds, dragon);
                }

                if (i == seconds) {
                    // Restores only where the type still differs from the record. update(true)
                    // forces the saved state back over whatever block is there now.
                    if (frostblocks.containsKey(frostblock)) {
                        if (frostblock.getType() != frostblocks.get(frostblock).getType()) {
                            frostblocks.get(frostblock).update(true);
                            frostblocks.remove(frostblock);
                        }
                    }

                    for (Block relativefrostblock : relativefrostblocks) {
                        if (frostblocks.containsKey(relativefrostblock)) {
                            if (relativefrostblock.getType() != frostblocks.get(relativefrostblock).getType()) {
                                frostblocks.get(relativefrostblock).update(true);
                                frostblocks.remove(relativefrostblock);
                            }
                        }
                    }

                    // Removes one occurrence, so another freeze still running keeps the player
                    // pinned.
                    frozen.remove(player);
                    cancel();
                }

                i++;

            }

        }.runTaskTimer(plugin, 0, 20);


    }


    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        // Any recorded block is unbreakable while its entry lasts. Whether the message is sent
        // depends on the setting for the most recent attacking dragon's type.
        if (frostblocks.containsKey(event.getBlock())) {
            event.setCancelled(true);
            if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
                event.getPlayer().sendMessage(ChatColor.BLUE + "Frost Block refuses to be broken......");
            }
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {

        if (frozen.contains(event.getPlayer())) {
            // Moves that lower the player's Y go through, so they can fall; level or upward moves,
            // head turns included, are cancelled.
            if (event.getFrom().getY() - event.getTo().getY() > 0) {

            } else {
                event.setCancelled(true);
            }
        }

    }

    /**
     * Puts back every recorded block whose type differs from its saved state, including blocks
     * whose timers have not finished; the map is not cleared.
     */
    public static void onDisable() {

        for (Block block : frostblocks.keySet()) {
            if (block.getType() != frostblocks.get(block).getType()) {
                frostblocks.get(block).update(true);
            }
        }

    }


}
