/*
 * Marks a player so that every projectile they shoot from a bow is turned by random angles for a
 * configured number of seconds. createBowInaccuracyAttack adds the player to the static bow list
 * and schedules one removal, and onShoot skews shots only for listed players. The player and
 * dragon come from AttackPlaceholder, which must be set first.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.EvoDragons;

import org.bukkit.ChatColor;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class BowInaccuracyAttack implements Listener {

    /**
     * Set by the constructor; createBowInaccuracyAttack reads config through it, so an instance
     * must exist first.
     */
    static EvoDragons plugin;
    static String dragontype;
    static ChatColor dragoncolor;

    public BowInaccuracyAttack(EvoDragons plugin) {
        BowInaccuracyAttack.plugin = plugin;
    }

    /**
     * Players whose bow shots are skewed; a player appears once per active attack.
     */
    static List<Player> bow = new ArrayList<>();

    public static void createBowInaccuracyAttack() {

        // Same colour-code lookup as the other attacks: the first match wins, and with no match
        // the previous dragontype stays.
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

        // Read as seconds and turned into ticks below at 20 per second, so 5 gives a 100-tick
        // delay.
        int seconds = plugin.getConfig().getInt(dragontype + ".bowinaccuracyattackseconds");
        Random r = new Random();

        if (plugin.getConfig().getBoolean(dragontype + ".attackquotes")) {
            List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".bowinaccuracyattackquotes"));
            player.sendMessage(dragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }

        if (plugin.getConfig().getBoolean(dragontype + ".attackinfomessage")) {
            player.sendMessage(dragon.getCustomName() + ChatColor.GRAY + " made your bow shots inaccurate for " + ChatColor.RED + seconds + ChatColor.GRAY + " seconds.");
        }

        // List.remove drops one entry, so a player hit twice stays marked until the second timer
        // fires.
        bow.add(player);

        // Acts once: the delay is seconds*20 ticks, and run cancels itself on its first call.
        new BukkitRunnable() {
            @Override
            public void run() {
                bow.remove(player);
                cancel();
            }
        }.runTaskTimer(plugin, seconds*20, 0L);

    }

    @EventHandler
    public void onShoot(EntityShootBowEvent event) {

        Random r = new Random();

        if (event.getEntity() instanceof Player) {
            if (bow.contains(event.getEntity())) {
                if (event.getProjectile() instanceof Projectile) {
                    Projectile projectile = (Projectile) event.getProjectile();
                    // nextInt(22) - 11 gives whole degrees from -11 to 10, drawn anew for each
                    // axis. Rotations keep the speed, so only the direction changes.
                    projectile.setVelocity(projectile.getVelocity().rotateAroundX(Math.toRadians(r.nextInt(22) - 11)).rotateAroundY(Math.toRadians(r.nextInt(22) - 11)).rotateAroundZ(Math.toRadians(r.nextInt(22) - 11)));
                }
            }
        }
    }

}
