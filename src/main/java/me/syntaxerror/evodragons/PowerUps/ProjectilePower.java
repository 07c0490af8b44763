/*
 * Places a bow pickup near the player in PowerUpPlaceholder and, once a player touches it, raises
 * the damage of projectiles that player shoots for a configured number of seconds.
 * createProjectilePower needs both placeholder fields set; it derives a config prefix from the
 * dragon's name color, spawns a name stand and a bow-holding stand, and polls every 2 ticks for a
 * player within 1 block. Pickup adds the player to the static powered list, which onDamage
 * consults when a projectile hits, and an expiry task or death takes them off again. Every field
 * is static, shared by all instances and calls.
 */
package me.syntaxerror.evodragons.PowerUps;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

public class ProjectilePower implements Listener {

    /**
     * Assigned by the constructor yet static, so createProjectilePower and the handlers share it;
     * null until one ProjectilePower exists.
     */
    static EvoDragons plugin;

    public ProjectilePower(EvoDragons plugin) {
        this.plugin = plugin;
    }

    /**
     * Both stands of each pickup still on the ground; emptied entry by entry on pickup and walked
     * by onDisable and onEnd.
     */
    static List<ArmorStand> armorstands = new ArrayList<>();

    /**
     * Duplicates are possible: two pickups before expiry give two entries, and each expiry removes
     * just one.
     */
    static List<Player> powered = new ArrayList<>();

    /**
     * Overwritten by each createProjectilePower call and read by all handlers, so the newest
     * pickup's dragon type decides the percent and duration for everyone.
     */
    static String dragontype;
    static ChatColor dragoncolor;

    public static void createProjectilePower() {

        if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName() != null) {

            // The first matching color wins, so a name carrying both BLUE and RED codes yields
            // waterdragon; a null or unmatched name leaves dragontype as an earlier call set it.
            if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))) {
                dragontype = "energydragon";
                dragoncolor = ChatColor.DARK_PURPLE;

            } else if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.BLUE))) {
                dragontype = "waterdragon";
                dragoncolor = ChatColor.BLUE;

            } else if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))) {
                dragontype = "earthdragon";
                dragoncolor = ChatColor.DARK_RED;

            } else if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.GRAY))) {
                // GRAY in the name pairs with WHITE as the color.
                dragontype = "airdragon";
                dragoncolor = ChatColor.WHITE;

            } else if (PowerUpPlaceholder.enderdragonplaceholder.getCustomName().contains(String.valueOf(ChatColor.RED))) {
                dragontype = "firedragon";
                dragoncolor = ChatColor.RED;
            }
        }

        Player player = PowerUpPlaceholder.playerplaceholder;

        Location playerloc = player.getLocation();

        Location spawnloc = null;

        if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
            player.sendMessage(ChatColor.GRAY + "A " + ChatColor.YELLOW + "PowerUp" + ChatColor.GRAY + " spawned near you.");
        }

        // Ten x values times ten z values around the player, all at the player's y: for z = -3.2,
        // j runs -8.2 to 0.8. Open cells win with a 15% chance each; because break exits only the
        // inner loop, the last x row with a hit decides spawnloc.
        for (double i = playerloc.getX() - 5; i < playerloc.getX() + 5; i++) {

            for (double j = playerloc.getZ() - 5; j < playerloc.getZ() + 5; j++) {

                Location spawn = new Location(player.getWorld(), i, playerloc.getY(), j);

                if (spawn.getBlock().getType() == Material.AIR || spawn.getBlock().isPassable() || spawn.getBlock().isLiquid()) {

                    Random r = new Random();

                    if (i <= playerloc.getX() + 4 && j <= playerloc.getZ() + 4) {

                        if (r.nextInt(100) < 15) {
                            spawnloc = spawn;
                            break;
                        }

                    } else {
                        spawnloc = spawn;
                        break;
                    }

                }

            }

        }

        ArmorStand asname;
        ArmorStand as;

        // With no cell picked, the stands spawn at the player's position.
        if (spawnloc != null) {

            // This stand is spawned before subtract moves spawnloc in place; the second stand ends
            // up 0.2 lower in x and 1 block up.
            asname = player.getWorld().spawn(spawnloc, ArmorStand.class);
            as = player.getWorld().spawn(spawnloc.subtract(0.2, -1, 0), ArmorStand.class);
            armorstands.add(asname);
            armorstands.add(as);

        } else {

            asname = player.getWorld().spawn(player.getLocation(), ArmorStand.class);
            as = player.getWorld().spawn(player.getLocation().subtract(0.2, -1, 0), ArmorStand.class);
            armorstands.add(asname);
            armorstands.add(as);

        }

        asname.setVisible(false);
        asname.setCustomName(ChatColor.YELLOW + "Projectile Power");
        asname.setCustomNameVisible(true);
        asname.setGravity(false);

        // A small invisible marker, so only the bow in its hand is seen; the pose angles are
        // radians.
        as.setMarker(true);
        as.setVisible(false);
        as.setGravity(false);
        as.setArms(true);
        as.setSmall(true);
        as.setRightArmPose(new EulerAngle(29.9, 29.9, 0));
        as.setItemInHand(new ItemStack(Material.BOW));

        // Every 2 ticks, until asname is removed, looks for players within 1 block of it.
        new BukkitRunnable() {

            public void run() {

                // Removing asname on pickup, or through onDisable or onEnd, makes isDead true, and
                // this task then cancels itself.
                if (!asname.isDead()) {

                    for (Entity entity : asname.getNearbyEntities(1, 1, 1)) {

                        if (entity instanceof Player) {

                            // The box from getNearbyEntities is narrowed to a sphere: a player 0.8
                            // blocks away on x and z is at squared distance 1.28 and is skipped.
                            if (entity.getLocation().distanceSquared(asname.getLocation()) <= 1) {

                                Player near = (Player) entity;

                                // Scanning continues after removal, so all players caught in the
                                // same scan are boosted, each with their own expiry.
                                powered.add(near);

                                if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
                                    near.sendMessage(ChatColor.GRAY + "You activated the " + ChatColor.YELLOW + "Projectile Power" + ChatColor.GRAY + " PowerUp!");
                                }

                                near.getWorld().spawnParticle(Particle.TOTEM, near.getLocation(), 100);

                                armorstands.remove(asname);
                                armorstands.remove(as);
                                asname.remove();
                                as.remove();

                                // Delay in ticks is seconds * 20, so 8 seconds waits 160 ticks;
                                // cancel on the first run makes the timer fire once.
                                int seconds = plugin.getConfig().getInt(dragontype + ".projectilepowerseconds");

                                new BukkitRunnable() {

                                    public void run() {

                                        // Removes one entry; if death already cleared the player,
                                        // nothing is removed but the message still goes out.
                                        powered.remove(near);

                                        if (plugin.getConfig().getBoolean(dragontype + ".powerupmessage")) {
                                            near.sendMessage(ChatColor.GRAY + "Your " + ChatColor.YELLOW + "Projectile Power" + ChatColor.GRAY + " PowerUp ran out!");
                                        }

                                        cancel();

                                    }

                                }.runTaskTimer(plugin, seconds * 20, 0);

                            }

                        }

                    }

                } else {
                    cancel();
                }


            }

        }.runTaskTimer(plugin, 0, 2);


    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {

        // Projectile hits report the projectile as damager, so the boost is keyed to whoever shot
        // it.
        if (event.getDamager() instanceof Projectile) {

            Projectile projectile = (Projectile) event.getDamager();

            if(projectile.getShooter() instanceof Player) {

                if(powered.contains(projectile.getShooter())) {

                    double percent = plugin.getConfig().getDouble(dragontype + ".projectilepowerincreasepercent");
                    // Raises damage by the percent: 6 damage at 50 percent gives 6 + 6 / 100 * 50
                    // = 9.
                    event.setDamage(event.getDamage() + ((event.getDamage() / 100) * percent));

                }

            }

        }

    }

    @EventHandler
    public void onInteract(PlayerInteractAtEntityEvent event) {

        if (event.getRightClicked() instanceof ArmorStand) {

            if (event.getRightClicked().getCustomName() != null) {

                // Right-clicks on any armor stand named exactly this are cancelled, so its
                // equipment can't be taken or swapped.
                if (event.getRightClicked().getCustomName().equals(ChatColor.YELLOW + "Projectile Power")) {
                    event.setCancelled(true);
                }

            }

        }

    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {

        // Loops until every duplicate entry for the dead player is gone.
        while (powered.contains(event.getEntity())) {

            powered.remove(event.getEntity());

        }

    }

    public static void onDisable() {

        for (ArmorStand as : armorstands) {

            as.remove();

        }

    }

    public static void onEnd() {

        for (ArmorStand as : armorstands) {

            // Stands outside the dragon's world are kept, and enderdragonplaceholder has to be
            // non-null for this check.
            if (as.getWorld().equals(PowerUpPlaceholder.enderdragonplaceholder.getWorld())) {
                as.remove();
            }

        }

    }

}
