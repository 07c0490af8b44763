/*
 * Tests the dragon's life as a whole, each case in a new Fight with its own config. They cover
 * writing the shipped config and removing every trace on disable, naming and colouring a spawned
 * dragon, picking its type from spawn chances, and taking in a dragon that was named before the
 * plug-in started. They also cover talk timing, landing chance, how damage is scaled and what
 * death clears. Players are checked by the messages they got and by their health.
 */
package me.syntaxerror.evodragons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start, the dragon's spawn, talk, phase, damage and death, and the rules they rest on. */
class BattleTest {
	static final String ENERGY = "§5§lEnergy Dragon";

	@Test
	void startWritesTheConfigAndStopPutsEverythingBack(@TempDir Path root) throws Exception {
		// No config is written first, so the plug-in's own default is put in the data folder.
		new Fight(root.resolve("shipped")).enableShipped();
		assertTrue(new String(Files.readAllBytes(root.resolve("shipped/plugins/EvoDragons/config.yml")), "UTF-8").contains("energydragon:"));

		// These thirteen keys are the attacks and power-ups that EvoDragons.onDisable cleans up.
		// Each runs in its own folder. Freeze and flood last 100 seconds and lava rises 10 blocks,
		// so their blocks are still there at tick 602, just after the first attack or pickup.
		String[] leftBehind = {"freezeattack", "floodattack", "lavaattack", "boulderattack", "sonicwaveattack",
				"explosionattack", "enderguardattack", "enderspiritattack", "armorresistancepowerup", "attackshieldpowerup",
				"homingarrowspowerup", "meleestrengthpowerup", "projectilepowerpowerup"};
		for (String left : leftBehind) {
			Fight fight = new Fight(root.resolve(left)).enable(left + ": true", left.endsWith("powerup") ? "allowpowerups: true"
					: "allowattacks: true", "attackchance: 100", "secondsbetweenattack: 30", "powerupchance: 100",
					"secondsbetweenpowerup: 30", "freezeattackseconds: 100", "floodattackseconds: 100", "lavaattackblockheight: 10");
			fight.spawnDragon();
			fight.tick(602);
			assertTrue(fight.world.getEntities().size() > 2 || !fight.floorOnly(), left);

			// Only disabling can clear what is left: two entities, Alex and the dragon, must
			// remain and the floor must be end stone again.
			fight.server.disablePlugins();
			assertEquals(2, fight.world.getEntities().size(), left);
			assertTrue(fight.floorOnly(), left);
		}
	}

	@Test
	void aSpawnedDragonIsTypedNamedColouredAndSpeaks(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root).enable();
		// Far stands 150 blocks along x from the dragon and must not hear its spawn line.
		Player far = fight.world.addEntity(new Player("Far"), new Location(fight.world, 150, 64, 0));
		EnderDragon dragon = fight.spawnDragon();

		assertEquals(ENERGY, dragon.getCustomName());
		assertEquals(BarColor.PURPLE, dragon.getBossBar().getColor());
		assertEquals(1, fight.told(ENERGY + "§f: "));
		assertTrue(far.getMessages().isEmpty());
	}

	@Test
	void theDragonTalksUntilItDies(@TempDir Path root) throws Exception {
		// After 41 ticks Alex has four lines from the dragon. Killing it adds exactly one more,
		// the death quote, and nothing follows in the next 100 ticks.
		Fight fight = new Fight(root).enable("talkingchance: 100", "secondsbetweentalk: 1", "deathquotes: [Gone]");
		fight.spawnDragon();
		fight.tick(41);
		assertEquals(4, fight.told(ENERGY + "§f: "));

		fight.dragon.setHealth(0);
		fight.tick(100);
		assertEquals(5, fight.told(ENERGY + "§f: "));
		assertEquals(1, fight.told("Gone"));
	}

	/** A dragon named before the plug-in started is enlisted by its first phase change. */
	@Test
	void aPhaseChangeEnlistsTheDragonAndRedirectsItsLanding(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root);
		// Spawned and named before enable(), so the dragon has never been through the spawn
		// handling.
		EnderDragon dragon = fight.spawnDragon();
		dragon.setCustomName(ENERGY);
		fight.enable("talkingchance: 100", "landatportalchance: 0");

		// With landatportalchance 0 the change to FLY_TO_PORTAL is turned into CIRCLING, and one
		// tick later the dragon has spoken.
		dragon.setPhase(EnderDragon.Phase.FLY_TO_PORTAL);
		assertEquals(EnderDragon.Phase.CIRCLING, dragon.getPhase());
		fight.tick(1);
		assertEquals(1, fight.told(ENERGY));
	}

	@Test
	void landingIsAllowedAtChance100(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root).enable("landatportalchance: 100");
		EnderDragon dragon = fight.spawnDragon();
		// Thirty tries: at 100 the landing must go through every time.
		for (int i = 0; i < 30; i++) {
			dragon.setPhase(EnderDragon.Phase.FLY_TO_PORTAL);
			assertEquals(EnderDragon.Phase.FLY_TO_PORTAL, dragon.getPhase());
		}
	}

	@Test
	void hitsAreScaledByHealthAndExplosionsDealBedDamage(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root);
		EnderDragon dragon = fight.spawnDragon();
		dragon.setCustomName(ENERGY);
		EnderDragon plain = fight.world.spawn(new Location(fight.world, 0, 80, 0), EnderDragon.class);
		fight.enable("talkingchance: 100", "health: 400", "beddamage: 30");

		// The named dragon is scaled by its configured 400 health: 10 × 200 / 400 = 5, so 200 - 5
		// = 195. The plain dragon takes the full 10: 200 - 10 = 190. Either kind of explosion is
		// set to beddamage, 3 becoming 30.
		dragon.damage(10, fight.player);
		assertEquals(195, dragon.getHealth());
		fight.tick(1);
		assertEquals(1, fight.told(ENERGY));
		assertEquals(30, fight.call(new EntityDamageEvent(dragon, DamageCause.BLOCK_EXPLOSION, 3)).getDamage());
		assertEquals(30, fight.call(new EntityDamageEvent(dragon, DamageCause.ENTITY_EXPLOSION, 3)).getDamage());

		plain.damage(10, fight.player);
		assertEquals(190, plain.getHealth());
	}

	@Test
	void theDyingDragonSaysItsLastWordsAndClearsTheField(@TempDir Path root) throws Exception {
		// By tick 601 both the guard and the homing pickup exist; the pickup is two armor stands.
		Fight fight = new Fight(root).enable("deathquotes: [Gone]", "allowattacks: true", "attackchance: 100",
				"secondsbetweenattack: 30", "enderguardattack: true", "allowpowerups: true", "powerupchance: 100",
				"secondsbetweenpowerup: 30", "homingarrowspowerup: true");
		fight.spawnDragon();
		fight.tick(601);
		assertEquals(1, fight.entities(WitherSkeleton.class, "§5Ender Guard").size());
		assertEquals(2, fight.entities(ArmorStand.class, null).size());

		// Death clears the guard and the stands right away, before any tick, and stops every
		// timer, so 1200 more ticks add no message.
		fight.dragon.setHealth(0);
		assertEquals(ENERGY + "§f: Gone", fight.player.getMessages().get(fight.player.getMessages().size() - 1));
		assertEquals(0, fight.entities(WitherSkeleton.class, null).size());
		assertEquals(0, fight.entities(ArmorStand.class, null).size());
		int messages = fight.player.getMessages().size();
		fight.tick(1200);
		assertEquals(messages, fight.player.getMessages().size());
	}

	/** Bands: energy -1, fire 0 and water 0 never match, earth 101 takes every roll; then a type switched off. */
	@Test
	void spawnChanceBandsPickTheTypeAndRerollATypeSwitchedOff(@TempDir Path root) throws Exception {
		Fight bands = new Fight(root.resolve("bands")).enable("spawnchance: -1", "firedragon.spawnchance: 0",
				"waterdragon.spawnchance: 0", "earthdragon.spawnchance: 101");
		// Energy 50 and fire 50 split the roll, but energy is switched off, so each of the 20
		// spawns has to end as fire.
		Fight reroll = new Fight(root.resolve("reroll")).enable("spawnchance: 50", "spawndragon: false",
				"firedragon.spawnchance: 50");
		for (int i = 0; i < 20; i++) {
			assertEquals("§4§lEarth Dragon", bands.spawnDragon().getCustomName());
			assertEquals("§c§lFire Dragon", reroll.spawnDragon().getCustomName());
		}
	}

	/** With every type switched off, a spawned dragon stays plain, with no endless reroll. */
	@Test
	void aDragonStaysPlainWithEveryTypeOff(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root).enable("spawndragon: false", "firedragon.spawndragon: false",
				"waterdragon.spawndragon: false", "earthdragon.spawndragon: false", "airdragon.spawndragon: false");
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// System.err is captured so that any stack trace from spawning fails the test; it is put
		// back in finally so the rest of the run prints normally.
		System.setErr(new PrintStream(errors));
		try {
			assertNull(fight.spawnDragon().getCustomName());
		} finally {
			System.setErr(err);
		}
		assertEquals("", errors.toString());
	}

	/** An energy dragon keeps talking from its own section after a water dragon, which is silent, is enlisted. */
	@Test
	void eachDragonReadsItsOwnSection(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root);
		// fight.dragon is this water dragon. The dragon spawned after enable() is an energy
		// dragon, since Fight.enable sets spawnchance 100 for energy only.
		fight.spawnDragon().setCustomName("§9§lWater Dragon");
		fight.enable("talkingchance: 100", "secondsbetweentalk: 1", "waterdragon.dragontalk: false");
		fight.world.spawn(new Location(fight.world, 0, 80, 0), EnderDragon.class);
		// The phase change takes in the water dragon, whose section has dragontalk false; the
		// energy dragon must go on using its own talk settings.
		fight.dragon.setPhase(EnderDragon.Phase.CIRCLING);
		fight.tick(41);
		assertEquals(4, fight.told(ENERGY + "§f: "));
		assertEquals(0, fight.told("Water Dragon"));
	}

	/** GRAY is read before RED, and DARK_RED is not RED; each type talks from its own section. */
	@Test
	void theTypeComesFromTheColourCode(@TempDir Path root) throws Exception {
		// "§7§c" has both GRAY and RED and must be read as air. "§4" is DARK_RED, so earth, and
		// "§c" alone is fire. The expected line is the name, "§f: " and the section name without
		// "dragon".
		String[][] cases = {{"§7§c§lOdd", "airdragon"}, {"§4§lOdd", "earthdragon"}, {"§c§lOdd", "firedragon"}};
		for (String[] typed : cases) {
			Fight fight = new Fight(root.resolve(typed[1]));
			fight.spawnDragon().setCustomName(typed[0]);
			fight.enable("airdragon.talkingchance: 100", "airdragon.talkingquotes: [air]", "earthdragon.talkingchance: 100",
					"earthdragon.talkingquotes: [earth]", "firedragon.talkingchance: 100", "firedragon.talkingquotes: [fire]");
			fight.dragon.setPhase(EnderDragon.Phase.CIRCLING);
			fight.tick(1);
			assertEquals(typed[0] + "§f: " + typed[1].replace("dragon", ""), fight.player.getMessages().get(0));
		}
	}

	@Test
	void spectatorsAndCreativePlayersArePassedBy(@TempDir Path root) throws Exception {
		Fight fight = new Fight(root).enable("dragontalk: false", "allowattacks: true", "attackchance: 100",
				"secondsbetweenattack: 30", "lightningattack: true", "allowpowerups: true", "powerupchance: 100", "secondsbetweenpowerup: 30",
				"attackshieldpowerup: true");
		// Both stand 2 blocks from Alex; the lightning attack and the pickup message reach only
		// Alex, who ends at 20 - 3 = 17.
		Player spectator = fight.world.addEntity(new Player("Spectator"), new Location(fight.world, -2, 64, 0));
		Player creative = fight.world.addEntity(new Player("Creative"), new Location(fight.world, 0, 64, 2));
		spectator.setGameMode(GameMode.SPECTATOR);
		creative.setGameMode(GameMode.CREATIVE);
		fight.spawnDragon();
		fight.tick(601);

		assertEquals(17, fight.player.getHealth());
		assertEquals(1, fight.told("PowerUp§7 spawned"));
		for (Player passed : new Player[] {spectator, creative}) {
			assertEquals(20, passed.getHealth());
			assertTrue(passed.getMessages().isEmpty());
		}
	}
}
