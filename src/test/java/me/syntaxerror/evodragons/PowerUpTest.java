/*
 * Tests each power-up from pickup to expiry. pickedUp() switches on one power-up at a 100 percent
 * chance and waits for its pickup at tick 601. It then checks that the stand can't be used as an
 * armor stand, steps Alex onto it and checks that it is taken and removed. hit() sends a 10-damage
 * attack event and returns the damage the listeners leave. runsOut() waits out the duration and
 * checks the expiry message. Further tests show two pickups of one kind stacking, overlapping, and
 * ending together at death.
 */
package me.syntaxerror.evodragons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each of the five power-ups: its pickup comes at tick 601, the player steps onto it and takes it. */
class PowerUpTest {

	static Fight pickedUp(Path root, String powerUp, String name, String... settings) throws Exception {
		List<String> lines = new ArrayList<>(Arrays.asList("allowpowerups: true", "powerupchance: 100",
				"secondsbetweenpowerup: 30", powerUp + ": true", "dragontalk: false"));
		lines.addAll(Arrays.asList(settings));
		Fight fight = new Fight(root).enable(lines.toArray(new String[0]));
		fight.spawnDragon();
		fight.tick(601);
		assertEquals(1, fight.told("A §ePowerUp§7 spawned near you."));
		ArmorStand stand = fight.entities(ArmorStand.class, "§e" + name).get(0);
		// A pickup is two armor stands, the named one and one more, and both go once it is taken.
		assertEquals(2, fight.entities(ArmorStand.class, null).size());
		// Right-clicking the stand is cancelled, so it can't be used as a normal armor stand.
		assertTrue(fight.call(new PlayerInteractAtEntityEvent(stand)).isCancelled());

		// Standing on the stand's spot for two ticks is enough to take it.
		fight.player.teleport(stand.getLocation());
		fight.tick(2);
		assertEquals(1, fight.told("You activated the §e" + name + "§7 PowerUp!"));
		assertEquals(0, fight.entities(ArmorStand.class, null).size());
		return fight;
	}

	static void runsOut(Fight fight, String name, int seconds) {
		// Ticks seconds × 20; the message must appear exactly once.
		fight.tick(seconds * 20);
		assertEquals(1, fight.told("Your §e" + name + "§7 PowerUp ran out!"));
	}

	static double hit(Fight fight, Entity damager, Entity damagee) {
		return fight.call(new EntityDamageByEntityEvent(damager, damagee, DamageCause.ENTITY_ATTACK, 10)).getDamage();
	}

	@Test
	void armorResistance(@TempDir Path root) throws Exception {
		Fight fight = pickedUp(root, "armorresistancepowerup", "Armor Resistance", "armorresistanceseconds: 15",
				"armorresistancedamagereductionpercent: 30");
		// A 30 percent cut: 10 × (1 - 0.30) = 7.
		assertEquals(7, hit(fight, fight.dragon, fight.player));
		runsOut(fight, "Armor Resistance", 15);
		assertEquals(10, hit(fight, fight.dragon, fight.player));
	}

	/** Attacks pass the shielded player by and the breath phase is refused, until the player dies. */
	@Test
	void attackShield(@TempDir Path root) throws Exception {
		// The pickup is taken at about tick 603. A 31-second timer brings the lightning attack
		// inside the next 150 ticks, while the 10-second shield still holds, and the player is
		// left at 20.
		Fight fight = pickedUp(root, "attackshieldpowerup", "Attack Shield", "attackshieldseconds: 10",
				"allowattacks: true", "attackchance: 100", "secondsbetweenattack: 31", "lightningattack: true");
		fight.tick(150);
		assertEquals(20, fight.player.getHealth());
		assertEquals(0, fight.told("struck you with lightning"));
		// While the shield holds, the breath phase is turned into CIRCLING; once the player is
		// dead it is let through.
		fight.dragon.setPhase(EnderDragon.Phase.SEARCH_FOR_BREATH_ATTACK_TARGET);
		assertEquals(EnderDragon.Phase.CIRCLING, fight.dragon.getPhase());

		fight.player.setHealth(0);
		fight.dragon.setPhase(EnderDragon.Phase.SEARCH_FOR_BREATH_ATTACK_TARGET);
		assertEquals(EnderDragon.Phase.SEARCH_FOR_BREATH_ATTACK_TARGET, fight.dragon.getPhase());
	}

	/** A death ends the effect of two pickups of one kind taken as well. */
	@Test
	void deathEndsStackedPickups(@TempDir Path root) throws Exception {
		Fight fight = pickedUp(root, "armorresistancepowerup", "Armor Resistance", "armorresistanceseconds: 90",
				"armorresistancedamagereductionpercent: 30");
		// 600 more ticks bring a second pickup; stepping onto every stand with that name takes it
		// too, giving two activations within the 90 seconds.
		fight.tick(600);
		for (ArmorStand stand : fight.entities(ArmorStand.class, "§eArmor Resistance")) {
			fight.player.teleport(stand.getLocation());
			fight.tick(2);
		}
		assertEquals(2, fight.told("You activated the §eArmor Resistance§7 PowerUp!"));

		fight.player.setHealth(0);
		// One death must end both pickups: the hit is back to the full 10.
		assertEquals(10, hit(fight, fight.dragon, fight.player));
	}

	/** Shoots an arrow of damage 6 away from the dragon; after 10 ticks it must be near the dragon. */
	static Arrow homed(Fight fight) {
		Arrow arrow = fight.world.spawn(fight.player.getEyeLocation(), Arrow.class);
		arrow.setDamage(6);
		arrow.setVelocity(new Vector(0, 0, 2));
		fight.call(new EntityShootBowEvent(fight.player, arrow));
		// The arrow starts out moving along +z, away from where it would need to go. Within 10
		// ticks its squared distance to the dragon's eye must fall below a tenth of the starting
		// value.
		double start = arrow.getLocation().distanceSquared(fight.dragon.getEyeLocation());
		fight.tick(10);
		assertTrue(arrow.getLocation().distanceSquared(fight.dragon.getEyeLocation()) < start / 10);
		return arrow;
	}

	@Test
	void homingArrows(@TempDir Path root) throws Exception {
		Fight fight = pickedUp(root, "homingarrowspowerup", "Homing Arrows", "homingarrowsseconds: 15");
		// Homing must not change the arrow's damage of 6.
		assertEquals(6, hit(fight, homed(fight), fight.dragon));
		runsOut(fight, "Homing Arrows", 15);
	}

	/** Two pickups overlap: when the first runs out, the second still steers the arrows. */
	@Test
	void homingOutlastsAnOverlappingPickup(@TempDir Path root) throws Exception {
		// The first pickup, taken at about tick 603, lasts 800 ticks. The second is taken near
		// tick 1205, so after 200 more ticks the first has run out while the second still steers
		// the arrows.
		Fight fight = pickedUp(root, "homingarrowspowerup", "Homing Arrows", "homingarrowsseconds: 40");
		fight.tick(600);
		for (ArmorStand stand : fight.entities(ArmorStand.class, "§eHoming Arrows")) {
			fight.player.teleport(stand.getLocation());
			fight.tick(2);
		}
		fight.tick(200);
		assertEquals(1, fight.told("Homing Arrows§7 PowerUp ran out!"));
		homed(fight);
	}

	@Test
	void meleeStrength(@TempDir Path root) throws Exception {
		Fight fight = pickedUp(root, "meleestrengthpowerup", "Melee Strength", "meleestrengthseconds: 15",
				"meleestrengthincreasepercent: 25");
		// A 25 percent boost: 10 × 1.25 = 12.5.
		assertEquals(12.5, hit(fight, fight.player, fight.dragon));
		runsOut(fight, "Melee Strength", 15);
		assertEquals(10, hit(fight, fight.player, fight.dragon));
	}

	@Test
	void projectilePower(@TempDir Path root) throws Exception {
		Fight fight = pickedUp(root, "projectilepowerpowerup", "Projectile Power", "projectilepowerseconds: 15",
				"projectilepowerincreasepercent: 50");
		Arrow arrow = fight.world.spawn(fight.player.getEyeLocation(), Arrow.class);
		arrow.setShooter(fight.player);
		// An arrow with the player as shooter gets the 50 percent boost, 10 × 1.5 = 15, but the
		// player's melee hit stays 10. Once the power-up runs out, the arrow is back to 10.
		assertEquals(15, hit(fight, arrow, fight.dragon));
		assertEquals(10, hit(fight, fight.player, fight.dragon));
		runsOut(fight, "Projectile Power", 15);
		assertEquals(10, hit(fight, arrow, fight.dragon));
	}
}
