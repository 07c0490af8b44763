/*
 * Starts and stops the dragon plug-in. On enable it writes the bundled config, builds each battle,
 * attack and power-up class with this plug-in instance, and registers the ones that are listeners.
 * Four attack classes are only constructed, not registered. On disable it calls the static
 * onDisable of eight attack classes and all five power-up classes; the rest get no call here.
 */
package me.syntaxerror.evodragons;

import me.syntaxerror.evodragons.DragonAttacks.BoulderAttack;
import me.syntaxerror.evodragons.DragonAttacks.BowInaccuracyAttack;
import me.syntaxerror.evodragons.DragonAttacks.EnderGuardAttack;
import me.syntaxerror.evodragons.DragonAttacks.EnderSpiritAttack;
import me.syntaxerror.evodragons.DragonAttacks.EndermanAttack;
import me.syntaxerror.evodragons.DragonAttacks.ExplosionAttack;
import me.syntaxerror.evodragons.DragonAttacks.FireAttack;
import me.syntaxerror.evodragons.DragonAttacks.FlingAttack;
import me.syntaxerror.evodragons.DragonAttacks.FloodAttack;
import me.syntaxerror.evodragons.DragonAttacks.FreezeAttack;
import me.syntaxerror.evodragons.DragonAttacks.LavaAttack;
import me.syntaxerror.evodragons.DragonAttacks.LightningAttack;
import me.syntaxerror.evodragons.DragonAttacks.PotionAttack;
import me.syntaxerror.evodragons.DragonAttacks.SonicWaveAttack;
import me.syntaxerror.evodragons.PowerUps.ArmorResistance;
import me.syntaxerror.evodragons.PowerUps.AttackShield;
import me.syntaxerror.evodragons.PowerUps.HomingArrows;
import me.syntaxerror.evodragons.PowerUps.MeleeStrength;
import me.syntaxerror.evodragons.PowerUps.ProjectilePower;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: writes the default config, hands itself to every listener, attack and power-up
 * class, and cleans up after each of them on disable.
 */
public class EvoDragons extends JavaPlugin {

	@Override
	public void onEnable() {
		// Bukkit writes the bundled config.yml only when the data folder has none, so a server's
		// edited config is kept; BattleTest checks that the written file has an energydragon:
		// section.
		saveDefaultConfig();

		// Each listener is built before it is registered, so whatever its constructor sets is in
		// place before its first event arrives.
		PluginManager manager = getServer().getPluginManager();
		manager.registerEvents(new DragonSpawn(this), this);
		manager.registerEvents(new DragonBattle(this), this);
		manager.registerEvents(new DragonDeath(this), this);

		manager.registerEvents(new BoulderAttack(this), this);
		manager.registerEvents(new BowInaccuracyAttack(this), this);
		manager.registerEvents(new EnderGuardAttack(this), this);
		manager.registerEvents(new EnderSpiritAttack(this), this);
		manager.registerEvents(new ExplosionAttack(this), this);
		manager.registerEvents(new FlingAttack(this), this);
		manager.registerEvents(new FloodAttack(this), this);
		manager.registerEvents(new FreezeAttack(this), this);
		manager.registerEvents(new LavaAttack(this), this);
		manager.registerEvents(new SonicWaveAttack(this), this);
		// These four are not listeners; creating them sets their static plugin.
		new EndermanAttack(this);
		new FireAttack(this);
		new LightningAttack(this);
		new PotionAttack(this);

		manager.registerEvents(new ArmorResistance(this), this);
		manager.registerEvents(new AttackShield(this), this);
		manager.registerEvents(new HomingArrows(this), this);
		manager.registerEvents(new MeleeStrength(this), this);
		manager.registerEvents(new ProjectilePower(this), this);
	}

	@Override
	public void onDisable() {
		// BattleTest expects that after these calls the world again holds only the player and the
		// dragon, with the end-stone floor as it was, even while a freeze, flood or lava attack is
		// still running.
		BoulderAttack.onDisable();
		EnderGuardAttack.onDisable();
		EnderSpiritAttack.onDisable();
		ExplosionAttack.onDisable();
		FloodAttack.onDisable();
		FreezeAttack.onDisable();
		LavaAttack.onDisable();
		SonicWaveAttack.onDisable();

		// The power-up pickups, which are armor stands, must be gone after these calls as well.
		ArmorResistance.onDisable();
		AttackShield.onDisable();
		HomingArrows.onDisable();
		MeleeStrength.onDisable();
		ProjectilePower.onDisable();
	}

}
