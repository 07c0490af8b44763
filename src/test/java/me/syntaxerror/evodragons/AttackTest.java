/*
 * Tests each attack by running a real fight and reading what it leaves behind. attacked() builds a
 * config with one attack switched on at a 100 percent chance, spawns the energy dragon and ticks
 * up to the first attack. Each test then checks the player's health, the messages, the entities
 * spawned, the blocks set and which events are cancelled. It then ticks past the attack's length
 * to check that the effect ends and floorOnly() holds again. Alex starts with 20 health at (2, 64,
 * 0), standing on end stone at y 63.
 */
package me.syntaxerror.evodragons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vex;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each of the fourteen attacks, run by the battle's attack timer on the player. */
class AttackTest {
	/**
	 * Colour code, bold code and name of an energy dragon; every quote it says starts with this,
	 * then "§f: ".
	 */
	static final String ENERGY = "§5§lEnergy Dragon";

	/** A fight in which only the given attack is on; it comes at tick 601 with its quote, and its own timers start the tick after. */
	static Fight attacked(Fight fight, String attack, String... settings) throws Exception {
		// With 30 seconds between attacks the first attack comes after 600 ticks, and a chance of
		// 100 means that run always attacks. dragontalk false keeps the spawn line out, so the
		// attack quote is the first message.
		List<String> lines = new ArrayList<>(Arrays.asList("allowattacks: true", "attackchance: 100",
				"secondsbetweenattack: 30", attack + ": true", attack + "quotes: [Quote]", "dragontalk: false"));
		// Fight.enable adds these after its own defaults and stores them in a map, where a later
		// key replaces an earlier one; so attack + ": true" overrides the default "false" and the
		// caller's settings override these.
		lines.addAll(Arrays.asList(settings));
		fight.enable(lines.toArray(new String[0])).spawnDragon();
		fight.tick(600);
		assertTrue(fight.player.getMessages().isEmpty());
		fight.tick(1);
		assertEquals(ENERGY + "§f: Quote", fight.player.getMessages().get(0));
		fight.tick(1);
		return fight;
	}

	/** Whether the player may step one block sideways, and one block down. */
	static boolean[] moves(Fight fight) {
		// Index 0 is true if the step to x + 1 is allowed, index 1 if the drop to y - 1 is. Freeze
		// and flood expect {false, true}: the player can't walk away but may still fall.
		Location at = fight.player.getLocation();
		return new boolean[] {!fight.call(new PlayerMoveEvent(fight.player, at, at.clone().add(1, 0, 0))).isCancelled(),
				!fight.call(new PlayerMoveEvent(fight.player, at, at.clone().add(0, -1, 0))).isCancelled()};
	}

	@Test
	void enderGuard(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "enderguardattack", "enderguardhealth: 30", "enderguardattackdamage: 4");
		assertEquals(1, fight.told("summoned an §5Ender Guard§7 on you."));
		WitherSkeleton guard = fight.entities(WitherSkeleton.class, "§5Ender Guard").get(0);
		assertEquals(30, guard.getHealth());
		assertEquals(fight.player, guard.getTarget());

		// A hit of 1 from the guard costs 4 health, 20 - 4 = 16, so the hit's damage is replaced
		// by enderguardattackdamage.
		fight.player.damage(1, guard);
		assertEquals(16, fight.player.getHealth());
		// The player is moved 15 blocks along z; two ticks later the guard is within one block of
		// them and has said its line.
		fight.player.teleport(new Location(fight.world, 2, 64, 15));
		fight.tick(2);
		assertTrue(guard.getLocation().distanceSquared(fight.player.getLocation()) < 1);
		assertEquals(1, fight.told("Don't think you can escape me."));

		// The guard's death drops exactly one item, an ender pearl.
		guard.setHealth(0);
		List<Item> drops = fight.entities(Item.class, null);
		assertEquals(1, drops.size());
		assertEquals(Material.ENDER_PEARL, drops.get(0).getItemStack().getType());
	}

	@Test
	void lightning(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "lightningattack", "lightningattackdamage: 3");
		assertEquals(17, fight.player.getHealth());
		assertEquals(1, fight.told("struck you with lightning, dealing §c3.0"));
	}

	@Test
	void fire(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "fireattack", "fireattackseconds: 4");
		// 4 seconds × 20 ticks = 80 fire ticks.
		assertEquals(80, fight.player.getFireTicks());
		assertEquals(1, fight.told("set you on fire for §c4"));
	}

	@Test
	void sonicWave(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "sonicwaveattack", "sonicwaveattackdamage: 5");
		assertEquals(1, fight.told("used sonic wave on you"));
		// The wave spawns 16 armor stands and 16 falling blocks. 200 ticks later the player has
		// taken the 5 damage, 20 - 5 = 15, and every stand, falling block and changed block is
		// gone.
		assertEquals(16, fight.entities(ArmorStand.class, null).size());
		assertEquals(16, fight.entities(FallingBlock.class, null).size());
		fight.tick(200);
		assertEquals(15, fight.player.getHealth());
		assertEquals(0, fight.entities(ArmorStand.class, null).size());
		assertEquals(0, fight.entities(FallingBlock.class, null).size());
		assertTrue(fight.floorOnly());
	}

	@Test
	void freeze(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "freezeattack", "freezeattackseconds: 3", "freezeattackdamage: 3");
		assertEquals(1, fight.told("froze you for §c3"));
		// The end-stone block under the player's feet is now packed ice.
		assertEquals(Material.PACKED_ICE, fight.world.getType(2, 63, 0));
		assertEquals(Arrays.toString(new boolean[] {false, true}), Arrays.toString(moves(fight)));
		// Breaking the ice is refused while the freeze lasts and allowed once 3 × 20 = 60 ticks
		// have passed.
		assertTrue(fight.call(new BlockBreakEvent(fight.world.getBlockAt(2, 63, 0), fight.player)).isCancelled());
		assertEquals(1, fight.told("Frost Block refuses to be broken"));

		fight.tick(60);
		assertEquals(17, fight.player.getHealth());
		assertTrue(fight.floorOnly());
		assertTrue(moves(fight)[0]);
		assertFalse(fight.call(new BlockBreakEvent(fight.world.getBlockAt(2, 63, 0), fight.player)).isCancelled());
	}

	/** Two players side by side on one block: the second freeze meets the first one's ice, and the floor still comes back. */
	@Test
	void freezeSideBySide(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root);
		// Steve at x 2.9 and Alex at x 2.0 share block x 2, so both freezes touch the block at (2,
		// 63, 0). Steve also ends at 20 - 3 = 17, and the end stone must come back, not the ice.
		Player steve = fight.world.addEntity(new Player("Steve"), new Location(fight.world, 2.9, 64, 0.5));
		attacked(fight, "freezeattack", "freezeattackseconds: 3", "freezeattackdamage: 3");
		fight.tick(60);
		assertEquals(17, steve.getHealth());
		assertTrue(fight.floorOnly());
	}

	@Test
	void lava(@TempDir Path root) throws Exception {
		// With a height of 5, lava reaches y 63 + 5 = 68 after 15 ticks and the player is lifted
		// above y 67. While the lava stands, lava, fire and burning damage are all cancelled.
		Fight fight = attacked(new Fight(root), "lavaattack", "lavaattackblockheight: 5", "lavaattackdamage: 4");
		assertEquals(1, fight.told("used lava attack on you, dealing a total of §c4.0"));
		fight.tick(15);
		assertEquals(Material.LAVA, fight.world.getType(2, 68, 0));
		assertTrue(fight.player.getLocation().getY() > 67);
		for (DamageCause cause : new DamageCause[] {DamageCause.LAVA, DamageCause.FIRE, DamageCause.FIRE_TICK}) {
			assertTrue(fight.call(new EntityDamageEvent(fight.player, cause, 4)).isCancelled());
		}

		// Five more ticks end the attack: 4 damage, 20 - 4 = 16, the floor restored, and lava
		// damage counting again.
		fight.tick(5);
		assertEquals(16, fight.player.getHealth());
		assertTrue(fight.floorOnly());
		assertFalse(fight.call(new EntityDamageEvent(fight.player, DamageCause.LAVA, 4)).isCancelled());
	}

	@Test
	void fling(@TempDir Path root) throws Exception {
		// With a power of 25 the player is above y 70 five ticks later with x still 2, so the
		// fling is straight up. Gliding is refused with a message until the player lands.
		Fight fight = attacked(new Fight(root), "flingattack", "flingattackpower: 25", "flingattackallowelytra: false");
		assertEquals(1, fight.told("flung you high into the air."));
		fight.tick(5);
		assertTrue(fight.player.getLocation().getY() > 70);
		assertEquals(2, fight.player.getLocation().getX());
		EntityToggleGlideEvent glide = fight.call(new EntityToggleGlideEvent(fight.player));
		assertTrue(glide.isCancelled());
		assertEquals(1, fight.told("forcing your elytra to close"));

		fight.tick(200);
		assertTrue(fight.player.isOnGround());
		assertFalse(fight.call(new EntityToggleGlideEvent(fight.player)).isCancelled());
	}

	@Test
	void enderman(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root);
		// The enderman 6 blocks from the player is sent at them; the one 13 blocks away is not.
		Enderman enderman = fight.world.spawn(new Location(fight.world, 8, 64, 0), Enderman.class);
		Enderman far = fight.world.spawn(new Location(fight.world, 15, 64, 0), Enderman.class);
		attacked(fight, "endermanattack");
		assertEquals(fight.player, enderman.getTarget());
		assertNull(far.getTarget());
		assertEquals(1, fight.told("§5Enderman: §7I attack."));

		// With no enderman left, the next attack 600 ticks later says the lucky line instead.
		enderman.remove();
		fight.tick(600);
		assertEquals(1, fight.told("You are lucky there are no endermen near you..."));
	}

	@Test
	void potion(@TempDir Path root) throws Exception {
		// attacked() supplies the quote as potioneffectattackquotes, so potionattackquotes:
		// [Quote] is given as well for the quote that attacked() asserts.
		Fight fight = attacked(new Fight(root), "potioneffectattack", "potioneffectseconds: 8", "potionattackquotes: [Quote]");
		for (PotionEffectType type : new PotionEffectType[] {PotionEffectType.BLINDNESS, PotionEffectType.CONFUSION,
				PotionEffectType.WEAKNESS, PotionEffectType.SLOW}) {
			// 8 seconds × 20 = 160 ticks for each of the four effects.
			assertEquals(160, fight.player.getPotionEffect(type).getDuration());
		}
		assertEquals(1, fight.told("for §c8§7 seconds."));
	}

	@Test
	void boulder(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "boulderattack", "boulderattackdamage: 4");
		assertEquals(1, fight.told("summoned boulders on you."));
		// 30 ticks in, all 16 boulders are falling and every armor stand is still above y 65.5.
		// After 60 more ticks the player has taken 4 damage (16 left) and all of it is cleared
		// away.
		fight.tick(30);
		assertEquals(16, fight.entities(FallingBlock.class, null).size());
		for (ArmorStand stand : fight.entities(ArmorStand.class, null)) {
			assertTrue(stand.getLocation().getY() > 65.5);
		}

		fight.tick(60);
		assertEquals(16, fight.player.getHealth());
		assertEquals(1, fight.told("'s boulder hit you for §c4.0"));
		assertEquals(0, fight.entities(FallingBlock.class, null).size());
		assertEquals(0, fight.entities(ArmorStand.class, null).size());
		assertTrue(fight.floorOnly());
	}

	@Test
	void explosion(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root);
		// The enderman 2 blocks from the player is pushed out to x above 4 and the player is
		// thrown up above y 64.5. The blocks the blast throws are gone 200 ticks later, with the
		// floor whole again.
		Enderman enderman = fight.world.spawn(new Location(fight.world, 4, 64, 0), Enderman.class);
		attacked(fight, "explosionattack", "explosionattackdamage: 4", "explosionattackknockback: 10");
		assertEquals(16, fight.player.getHealth());
		assertEquals(1, fight.told("exploded you for §c4.0"));
		assertTrue(fight.player.getLocation().getY() > 64.5);
		assertTrue(enderman.getLocation().getX() > 4);
		assertFalse(fight.entities(FallingBlock.class, null).isEmpty());

		fight.tick(200);
		assertEquals(0, fight.entities(FallingBlock.class, null).size());
		assertTrue(fight.floorOnly());
	}

	@Test
	void enderSpirit(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "enderspiritattack", "enderspiritattacknumber: 3", "enderspirithealth: 8",
				"enderspiritattackdamage: 2");
		List<Vex> spirits = fight.entities(Vex.class, "§5Ender Spirit");
		assertEquals(3, spirits.size());
		for (Vex spirit : spirits) {
			assertEquals(8, spirit.getHealth());
			assertEquals(fight.player, spirit.getTarget());
		}
		// A hit of 1 from a spirit costs 2, 20 - 2 = 18, the configured spirit damage.
		fight.player.damage(1, spirits.get(0));
		assertEquals(18, fight.player.getHealth());
	}

	@Test
	void bowInaccuracy(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "bowinaccuracyattack", "bowinaccuracyattackseconds: 10");
		assertEquals(1, fight.told("made your bow shots inaccurate for §c10"));
		// Five shots are taken because one shot might by chance keep its aim; it is enough that
		// one of them turns away from z = 3. Once the 10 seconds have passed, the aim is
		// untouched.
		boolean turned = false;
		for (int i = 0; i < 5; i++) {
			turned |= shot(fight).getZ() != 3;
		}
		assertTrue(turned);

		fight.tick(200);
		assertEquals(3, shot(fight).getZ());
	}

	/**
	 * Returns the velocity of the event's projectile after the listeners have run, whether they
	 * changed the arrow's velocity or put another projectile in its place.
	 */
	static Vector shot(Fight fight) {
		Arrow arrow = fight.world.spawn(fight.player.getEyeLocation(), Arrow.class);
		arrow.setVelocity(new Vector(0, 0, 3));
		return fight.call(new EntityShootBowEvent(fight.player, arrow)).getProjectile().getVelocity();
	}

	@Test
	void flood(@TempDir Path root) throws Exception {
		Fight fight = attacked(new Fight(root), "floodattack", "floodattackseconds: 4", "floodattackdamage: 4");
		assertEquals(1, fight.told("flooded you for §c4"));
		// Water fills the player's own block and is not allowed to flow. After 4 × 20 = 80 ticks
		// the player has taken 4 damage (16 left), the water is gone and walking is allowed again.
		assertEquals(Material.WATER, fight.world.getType(2, 64, 0));
		assertTrue(fight.call(new BlockFromToEvent(fight.world.getBlockAt(2, 64, 0))).isCancelled());
		assertEquals(Arrays.toString(new boolean[] {false, true}), Arrays.toString(moves(fight)));

		fight.tick(80);
		assertEquals(16, fight.player.getHealth());
		assertTrue(fight.floorOnly());
		assertTrue(moves(fight)[0]);
	}
}
