/*
 * Spawns a wither skeleton named Ender Guard beside the player. It has netherite armour, health
 * set from config and the player as its target. A task running every 2 ticks teleports it to the
 * player when they are more than 10 blocks apart in the same world, if config allows and the
 * player is not in FlingAttack.flung, and it drops the guard from the list once it is dead. The
 * listeners match the guard by its exact name: they set the damage it deals from config and
 * replace its drops with one ender pearl. onDisable removes all listed guards, and onDeath removes
 * those in the current dragon's world.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class EnderGuardAttack implements Listener {

    /**
     * Set by the constructor and read by createEnderGuardAttack and onDamage, so an instance must
     * exist first.
     */
    static EvoDragons plugin;
    static String dragontype;
    static ChatColor dragoncolor;

    public EnderGuardAttack(EvoDragons plugin) {
        EnderGuardAttack.plugin = plugin;
    }

    /**
     * Guards from all calls, used by onDisable and onDeath; a guard leaves the list when its task
     * sees it dead.
     */
    static List<WitherSkeleton> guards = new ArrayList<>();

    public static void createEnderGuardAttack() {

        // Same colour lookup as the other attacks; the static dragontype it sets is also what
        // onDamage reads later.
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

        Random r = new Random();
        double health = plugin.getConfig().getDouble(dragontype + ".enderguardhealth");

        // Offsets of 0, 1 or 2 blocks on x and z, so the guard spawns at the player or on their
        // positive-x and positive-z side.
        Location randomloc = player.getLocation().add(r.nextInt(3) , 0, r.nextInt(3));
        WitherSkeleton witherskeleton = player.getWorld().spawn(randomloc, WitherSkeleton.class);

        witherskeleton.getEquipment().setHelmet(new ItemStack(Material.DRAGON_HEAD));
        witherskeleton.getEquipment().setChestplate(new ItemStack(Material.NETHERITE_CHESTPLATE));
        witherskeleton.getEquipment().setLeggings(new ItemStack(Material.NETHERITE_LEGGINGS));
        witherskeleton.getEquipment().setBoots(new ItemStack(Material.NETHERITE_BOOTS));

        // Max health is raised first, since Bukkit rejects setHealth above the current maximum.
        AttributeInstance attribute = witherskeleton.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        attribute.setBaseValue(health);
        witherskeleton.setHealth(health);

        // This exact name is what onDamage and onDrop match on.
        witherskeleton.setCustomName(ChatColor.DARK_PURPLE + "Ender Guard");
        witherskeleton.setCustomNameVisible(true);

        witherskeleton.setTarget(player);

        guards.add(witherskeleton);

        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WITHER_SKELETON_DEATH, 5, 5);

        if (plugin.getConfig().getBoolean(dragontype + ".attackquotes")) {
            List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".enderguardattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }

        if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " summoned an " + ChatColor.DARK_PURPLE + "Ender Guard" + ChatColor.GRAY + " on you.");
        }

        // Runs every 2 ticks and ends only when the guard is dead.
        new BukkitRunnable(){

            @Override
            public void run() {
                if (!witherskeleton.isDead()) {
                    // Distance is compared only within one world, since distanceSquared across
                    // worlds throws.
                    if (witherskeleton.getWorld().equals(player.getWorld())) {
                        // Over 100 squared means more than 10 blocks away.
                        if (witherskeleton.getLocation().distanceSquared(player.getLocation()) > 100) {
                            if (plugin.getConfig().getBoolean(dragontype + ".enderguardteleport")) {
                                // No teleport happens while the player is in FlingAttack.flung.
                                if (!FlingAttack.flung.contains(player)) {
                                    witherskeleton.teleport(player.getLocation());
                                    if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
                                        player.sendMessage(ChatColor.DARK_PURPLE + "Ender Guard" + ChatColor.WHITE + ": " + "Don't think you can escape me.");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    guards.remove(witherskeleton);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 2L);


    }

    @EventHandler

    public void onDamage(EntityDamageByEntityEvent event) {

        // Any damager with exactly the Ender Guard name matches. The damage comes from the static
        // dragontype, which holds the type from the latest call of createEnderGuardAttack, not
        // necessarily the guard's own dragon.
        if (event.getDamager().getCustomName() != null) {
            if (event.getDamager().getCustomName().equals(ChatColor.DARK_PURPLE + "Ender Guard")) {

                double damage = plugin.getConfig().getDouble(dragontype + ".enderguardattackdamage");

                event.setDamage(damage);

            }
        }

    }

    @EventHandler

    public void onDrop(EntityDeathEvent event) {

        if (event.getEntity().getCustomName() != null) {
            if (event.getEntity().getCustomName().equals(ChatColor.DARK_PURPLE + "Ender Guard")) {
                // All normal drops are replaced by one ender pearl.
                event.getDrops().clear();
                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), new ItemStack(Material.ENDER_PEARL, 1));
            }
        }

    }

    /**
     * Removes every listed guard. The list is not cleared, and each guard's task drops it later
     * once it sees the guard dead.
     */
    public static void onDisable() {
        for (WitherSkeleton skeleton : guards) {
            skeleton.remove();
        }
    }

    /**
     * Removes only guards in the same world as the dragon now held in AttackPlaceholder, so that
     * slot must be set; guards in other worlds stay.
     */
    public static void onDeath() {
        for (WitherSkeleton skeleton : guards) {
            if (skeleton.getWorld().equals(AttackPlaceholder.dragonplaceholder.getWorld())) {
                skeleton.remove();
            }
        }
    }

}
