/*
 * Summons four end-stone boulders at the corners around a player. It lifts them and then homes
 * them onto the player until one comes within 1 block, which damages the player and removes every
 * boulder of that attack. Each falling block rides an invisible marker armor stand with gravity
 * off, and every move is made by ejecting the block, teleporting the stand and remounting the
 * block. The static lists and map track blocks and stands across all calls, so onChange can stop
 * these blocks from landing and onDisable can remove whatever is left. createBoulderAttack reads
 * the player and dragon from AttackPlaceholder, so both must be set before it is called.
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
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Instances serve as the listener for onChange; the attack itself runs from the static method.
 */
public class BoulderAttack implements Listener {

    static EvoDragons plugin;
    static String dragontype;
    static ChatColor dragoncolor;

    /**
     * Stores the plugin in a static field, so an instance must be created before
     * createBoulderAttack reads config through it.
     */
    public BoulderAttack(EvoDragons plugin) {
        BoulderAttack.plugin = plugin;
    }

    /**
     * Every falling block of every boulder attack still alive, shared by all calls and by onChange
     * and onDisable.
     */
    static List<FallingBlock> fallingblocks = new ArrayList<>();
    /**
     * Every stand spawned by any boulder attack, kept for onDisable; entries leave only when their
     * attack hits the player.
     */
    static List<ArmorStand> armorstands = new ArrayList<>();
    /**
     * Maps each stand to the block it carries, so the block can be remounted after each teleport.
     */
    static HashMap<ArmorStand, FallingBlock> hashblock = new HashMap<>();

    public static void createBoulderAttack() {

        // Picks the config section from colour codes in the dragon's name, and the first match in
        // the order DARK_PURPLE, BLUE, DARK_RED, GRAY, RED wins. With no name or no match,
        // dragontype keeps the value a previous call left in the static field.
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

        List<Location> spawnlocations = new ArrayList<>();
        // Four corners 3 blocks out diagonally from the player at feet height; the clusters are
        // placed 1 to 1.5 blocks above these points.
        spawnlocations.add(player.getLocation().add(3,0,3));
        spawnlocations.add(player.getLocation().add(3,0,-3));
        spawnlocations.add(player.getLocation().add(-3,0,-3));
        spawnlocations.add(player.getLocation().add(-3,0,3));

        // Only this attack's stands, so the cleanup after a hit touches nothing from other boulder
        // attacks running at the same time.
        List<ArmorStand> boulderas = new ArrayList<>();
        Random r = new Random();

        // One quote is picked at random, so the configured list must not be empty, since
        // nextInt(0) throws.
        if (plugin.getConfig().getBoolean(dragontype + ".attackquotes")) {
            List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".boulderattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }

        if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " summoned boulders on you.");
        }

        // Runs every tick. Tick 0 spawns the boulders, ticks 1 to 59 lift them, and from tick 60
        // they home in until one reaches the player.
        new BukkitRunnable(){

            int i = 0;

            @Override
            public void run() {

                if (i == 0) {

                    for (Location spawn : spawnlocations) {

                        // Four blocks with small offsets form one boulder per corner, so each
                        // attack spawns 16 blocks and 16 stands.
                        FallingBlock block1 = spawn.getWorld().spawnFallingBlock(spawn.clone().add(0,1,0), Material.END_STONE, (byte) 0);
                        block1.setDropItem(false);
                        block1.setGravity(false);
                        ArmorStand as1 = spawn.getWorld().spawn(spawn.clone().add(0,1,0), ArmorStand.class);
                        // The stand is an invisible marker with gravity off, so neither it nor its
                        // block falls, and the block follows every teleport of its stand.
                        as1.setMarker(true);
                        as1.setGravity(false);
                        as1.setVisible(false);
                        as1.addPassenger(block1);
                        armorstands.add(as1);

                        FallingBlock block2 = spawn.getWorld().spawnFallingBlock(spawn.clone().add(0,1.5,0.5), Material.END_STONE, (byte) 0);
                        block2.setDropItem(false);
                        block2.setGravity(false);
                        ArmorStand as2 = spawn.getWorld().spawn(spawn.clone().add(0,1.5,0.5), ArmorStand.class);
                        as2.setMarker(true);
                        as2.setGravity(false);
                        as2.setVisible(false);
                        as2.addPassenger(block2);
                        armorstands.add(as2);

                        FallingBlock block3 = spawn.getWorld().spawnFallingBlock(spawn.clone().add(0.4,1.4,0), Material.END_STONE, (byte) 0);
                        block3.setDropItem(false);
                        block3.setGravity(false);
                        ArmorStand as3 = spawn.getWorld().spawn(spawn.clone().add(0.4,1.4,0), ArmorStand.class);
                        as3.setMarker(true);
                        as3.setGravity(false);
                        as3.setVisible(false);
                        as3.addPassenger(block3);
                        armorstands.add(as3);

                        FallingBlock block4 = spawn.getWorld().spawnFallingBlock(spawn.clone().add(0.4,1,0.6), Material.END_STONE, (byte) 0);
                        block4.setDropItem(false);
                        block4.setGravity(false);
                        ArmorStand as4 = spawn.getWorld().spawn(spawn.clone().add(0.4,1,0.6), ArmorStand.class);
                        as4.setMarker(true);
                        as4.setGravity(false);
                        as4.setVisible(false);
                        as4.addPassenger(block4);
                        armorstands.add(as4);

                        fallingblocks.add(block1);
                        fallingblocks.add(block2);
                        fallingblocks.add(block3);
                        fallingblocks.add(block4);

                        boulderas.add(as1);
                        boulderas.add(as2);
                        boulderas.add(as3);
                        boulderas.add(as4);

                        hashblock.put(as1, block1);
                        hashblock.put(as2, block2);
                        hashblock.put(as3, block3);
                        hashblock.put(as4, block4);

                    }

                } else if (i < 60) {
                    // On even ticks 2 to 58, which is 29 times, each stand rises 0.1, lifting the
                    // boulders 2.9 blocks in all.
                    if (i % 2 == 0) {
                        for (ArmorStand as : boulderas) {
                            // The block is ejected before the teleport and remounted after it,
                            // since Bukkit does not teleport an entity that carries a passenger.
                            as.eject();
                            as.teleport(as.getLocation().add(0, 0.1, 0));
                            as.addPassenger(hashblock.get(as));
                        }
                    }
                } else {

                    for (int x = 0; x < boulderas.size(); x++) {
                        ArmorStand as = boulderas.get(x);
                        Location destination = player.getLocation();
                        // Points from the stand to the player's current spot. It is normalized
                        // below, so every stand moves 1 block toward the player each tick and
                        // follows them if they run.
                        Vector vector = destination.subtract(as.getLocation()).toVector();
                        as.eject();
                        as.teleport(as.getLocation().add(vector.normalize()));
                        as.addPassenger(hashblock.get(as));
                        // A squared distance under 1 means the stand is within 1 block; the first
                        // stand to get there ends the attack for all 16 boulders at once.
                        if (as.getLocation().distanceSquared(player.getLocation()) < 1) {

                            double damage = plugin.getConfig().getDouble(dragontype + ".boulderattackdamage");

                            // Removes only blocks whose stand belongs to this attack, taking them
                            // out of both the shared list and the world.
                            for (ArmorStand armorstand : hashblock.keySet()) {
                                if (boulderas.contains(armorstand)) {
                                    fallingblocks.remove(hashblock.get(armorstand));
                                    hashblock.get(armorstand).remove();
                                }
                            }
                            // Walks backward because boulderas shrinks during the loop; each stand
                            // leaves the map, both lists and the world.
                            for (int j = boulderas.size() - 1; j >= 0; j--) {
                                ArmorStand armorstand = boulderas.get(j);
                                hashblock.remove(armorstand);
                                boulderas.remove(armorstand);
                                armorstands.remove(armorstand);
                                armorstand.remove();
                            }

                            // Damage is dealt once per attack and credited to the dragon.
                            player.damage(damage, dragon);
                            player.getWorld().spawnParticle(Particle.EXPLOSION_NORMAL, player.getLocation(), 5);
                            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 5, 5);

                            if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
                                player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + "'s boulder hit you for " + ChatColor.RED + damage + ChatColor.GRAY + " damage.");
                            }

                            // After the cleanup boulderas is empty, so the rest of this tick's
                            // loops do nothing.
                            cancel();
                        }

                    }
                }
                // Every 10 ticks, starting at tick 0, each stand still present shows flames.
                if (i % 10 == 0) {
                    for (ArmorStand as : boulderas) {
                        as.getWorld().spawnParticle(Particle.FLAME, as.getLocation(), 3);
                    }
                }
                i += 1;

            }

        }.runTaskTimer(plugin, 0, 1);

    }

    /**
     * Stops a tracked block from turning into a placed block where it lands; its stand and map
     * entry are left as they are.
     */
    @EventHandler
    public void onChange(EntityChangeBlockEvent event) {
        if (event.getEntity() instanceof FallingBlock) {
            if (fallingblocks.contains(event.getEntity())) {
                event.setCancelled(true);
                event.getEntity().remove();
                fallingblocks.remove(event.getEntity());
            }
        }
    }

    /**
     * Removes every tracked block and stand still in the world; the lists themselves are not
     * cleared.
     */
    public static void onDisable() {
        for (FallingBlock block : fallingblocks) {
            block.remove();
        }
        for (ArmorStand as : armorstands) {
            as.remove();
        }
    }

}
