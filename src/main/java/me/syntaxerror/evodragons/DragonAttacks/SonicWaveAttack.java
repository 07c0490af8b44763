/*
 * Sends a ring of invisible armour stands outward from the player, drops decorative falling blocks
 * where they fly, and deals the configured damage in four equal parts. createSonicWaveAttack reads
 * the player and dragon from AttackPlaceholder, spawns the stands, sends messages, and starts a
 * repeating task that spawns blocks on its first three runs, removes the stands on the third and
 * stops after the fourth. Every spawned block and stand also goes into static lists: onChange uses
 * the block list to stop those blocks from landing as real blocks, and onDisable removes whatever
 * is still in either list.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class SonicWaveAttack implements Listener {

    static EvoDragons plugin;
    /**
     * Stores the plugin statically for the static attack method and the scheduler; it must be
     * constructed before any attack, and registered as a listener for onChange to run.
     */
    public SonicWaveAttack(EvoDragons plugin){
        SonicWaveAttack.plugin = plugin;
    }

       /**
        * Palette for the falling blocks; each block draws one of these four at random.
        */
       private static Material[] blocks = {
                Material.OBSIDIAN,
                Material.MAGENTA_CONCRETE,
                Material.BLACK_CONCRETE,
                Material.PURPLE_CONCRETE,
        };

    /**
     * Shared across all attacks; blocks stay listed until onChange removes them on landing, and
     * stands until the task's third run.
     */
    static List<FallingBlock> fallingblocks = new ArrayList<FallingBlock>();
    static List<ArmorStand> armorstands = new ArrayList<ArmorStand>();


    static String dragontype;
    static ChatColor dragoncolor;


    public static void createSonicWaveAttack(){
        /* dragontype and dragoncolor */
        if(AttackPlaceholder.dragonplaceholder.getCustomName() != null){
            // The first colour code found in the name, checked in this order, picks the section
            // and colour.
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
                dragontype = "airdragon";
                dragoncolor = ChatColor.WHITE;
            }else if(AttackPlaceholder.dragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.RED))){
                dragontype = "firedragon";
                dragoncolor = ChatColor.RED;
            }
        }



        final Player player = AttackPlaceholder.attackplayerplaceholder;
        final EnderDragon dragon = AttackPlaceholder.dragonplaceholder;
        final Random r = new Random();
        // Total damage for the whole wave; the task deals a quarter of it on each of its four
        // runs.
        final double damage = plugin.getConfig().getDouble(dragontype + ".sonicwaveattackdamage");
        final List<ArmorStand> astands = new ArrayList<ArmorStand>();

        // Each stand moves at unit speed along the look direction, turned about Y. rotateAroundY
        // takes radians, so stand i is turned by i*22.5 degrees, an even ring of 16.
        for(int i = 0; i < 16; i++) {
            // Stands start half a block above the player's feet, so the first blocks spawn just
            // off the ground.
            ArmorStand as = player.getWorld().spawn(player.getLocation().add(0,0.5,0), ArmorStand.class);
            as.setInvulnerable(true);
            as.setVisible(false);
            // Gravity stays on so each stand flies out along its velocity and drops, and the
            // blocks spawned at its position follow that path; being invisible, invulnerable and
            // non-collidable keeps it from being seen, killed or blocking anyone.
            as.setGravity(true);
            as.setCollidable(false);
            as.setVelocity(player.getLocation().getDirection().normalize().multiply(1).rotateAroundY(Math.toRadians(i*22.5)));
            astands.add(as);
            // Kept in the shared list too, so onDisable can remove stands if the task never
            // reaches its third run.
            armorstands.add(as);
        }


        // nextInt needs a non-empty quote list; an empty list sends no quote.
        if(plugin.getConfig().getBoolean(dragontype + ".attackquotes") == true && !plugin.getConfig().getStringList(dragontype + ".sonicwaveattackquotes").isEmpty()){
            List<String> dragontalk = new ArrayList(plugin.getConfig().getStringList(dragontype + ".sonicwaveattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }
        if(plugin.getConfig().getBoolean(dragontype + ".attackinfomessage") == true){
            // The amount shown is the configured total, not the per-hit quarter.
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " used sonic wave on you, dealing a total of "
                    + ChatColor.RED + damage + ChatColor.GRAY + " damage.");
        }


        // Volume 5 lets the sound carry well beyond the player.
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_SHOOT, 5f ,5f);

        // Runs at once, then every 3 ticks. Damage comes before the cancel check, so it lands on i
        // = 0, 1, 2 and 3: with damage 10 that is four hits of 2.5, or 10.
        new BukkitRunnable(){
            int i = 0;
            Random r = new Random();
            public void run(){
                player.damage(damage/4, dragon);
                // First run: one block at each stand's current spot; the particle call is inside
                // the loop, so 16 bursts of 100 dragon-breath particles appear at the player.
                if(i == 0) {
                    for (ArmorStand as : astands) {
                        // Both branches spawn at the stand's position on this run; the grounded
                        // check changes heights only on later runs.
                        if(player.isOnGround()){
                            FallingBlock fallingblock = player.getWorld().spawnFallingBlock(
                                    as.getLocation(), blocks[r.nextInt(blocks.length)], (byte) 0);
                            fallingblock.setDropItem(false);
                            fallingblocks.add(fallingblock);

                            player.getWorld().spawnParticle(Particle.DRAGON_BREATH, player.getLocation(),  100);
                        }else{
                            FallingBlock fallingblock = player.getWorld().spawnFallingBlock(
                                    as.getLocation(), blocks[r.nextInt(blocks.length)], (byte) 0);
                            fallingblock.setDropItem(false);
                            fallingblocks.add(fallingblock);

                            player.getWorld().spawnParticle(Particle.DRAGON_BREATH, player.getLocation(),  100);
                        }
                    }
                }
                // Second run lifts each block 0.5 above the stand when the player is on the
                // ground, 1 when airborne.
                if(i == 1){
                    for (ArmorStand as : astands) {
                        if(player.isOnGround()){
                            FallingBlock fallingblock = player.getWorld().spawnFallingBlock(
                                    as.getLocation().add(0,0.5,0), blocks[r.nextInt(blocks.length)], (byte) 0);
                            fallingblock.setDropItem(false);
                            fallingblocks.add(fallingblock);
                        }else{
                            FallingBlock fallingblock = player.getWorld().spawnFallingBlock(
                                    as.getLocation().add(0,1,0), blocks[r.nextInt(blocks.length)], (byte) 0);
                            fallingblock.setDropItem(false);
                            fallingblocks.add(fallingblock);
                        }
                    }
                }
                // Third run lifts blocks by 1 on the ground or 2 in the air, which is the last
                // block from each stand.
                if (i == 2){
                    for (ArmorStand as : astands) {
                        if(player.isOnGround()){
                            FallingBlock fallingblock = player.getWorld().spawnFallingBlock(
                                    as.getLocation().add(0,1,0), blocks[r.nextInt(blocks.length)], (byte) 0);
                            fallingblock.setDropItem(false);
                            fallingblocks.add(fallingblock);
                            // Stands are removed on the third run, after their last block is
                            // spawned, and leave the shared list with it.
                            as.remove();
                            armorstands.remove(as);
                        }else{
                            FallingBlock fallingblock = player.getWorld().spawnFallingBlock(
                                    as.getLocation().add(0,2,0), blocks[r.nextInt(blocks.length)], (byte) 0);
                            fallingblock.setDropItem(false);
                            fallingblocks.add(fallingblock);
                            as.remove();
                            armorstands.remove(as);
                        }
                    }
                }
                if(i == 3){
                    // Cancelled on the fourth run, after that run's damage, so no further hits
                    // follow.
                    cancel();
                }
                i++;
            }
        }.runTaskTimer(plugin, 0, 3);


    }

    /**
     * Only blocks from this attack are handled; any other falling block lands as usual.
     */
    @EventHandler
    public void onChange(EntityChangeBlockEvent event){
        if(event.getEntity() instanceof FallingBlock){
            if(fallingblocks.contains(event.getEntity()) == true) {
                // Cancelling stops the block from being placed where it lands; the entity is then
                // removed and dropped from tracking so the list does not keep it.
                event.setCancelled(true);
                event.getEntity().remove();
                fallingblocks.remove(event.getEntity());
            }
        }
    }

    /**
     * Removes every stand and falling block still tracked, so none remain in the world after the
     * plugin stops.
     */
    public static void onDisable(){
        for(ArmorStand as : armorstands){
            as.remove();
        }
        for(FallingBlock block : fallingblocks){
            block.remove();
        }
    }

}
