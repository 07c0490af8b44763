/*
 * Turns tagged Ender Dragons into configurable boss fights. A dragon is recognised by a colour
 * code in its custom name, which picks a config section such as firedragon. Its first phase change
 * or damage adds it to indragonbattle and starts three repeating tasks. Those tasks send chat
 * quotes to nearby players and roll, at configured intervals and percent chances, for a random
 * enabled attack or power-up. The dragon and each target player reach the attack and power-up
 * classes through their static placeholder fields. The listeners also change phases, rescale
 * incoming damage to the configured health, and drop the dragon from the list on death, which
 * stops its tasks on their next run.
 */
package me.syntaxerror.evodragons;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syntaxerror.evodragons.DragonAttacks.AttackPlaceholder;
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
import me.syntaxerror.evodragons.PowerUps.PowerUpPlaceholder;
import me.syntaxerror.evodragons.PowerUps.ProjectilePower;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EnderDragonChangePhaseEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Listener that runs custom Ender Dragon fights. Battle state lives in static fields shared by
 * every dragon, so dragontype, dragon, attackingdragon and powerupdragon hold whatever the latest
 * event or task wrote. Each timer sets dragontype back to its own dragon's type before it reads
 * the config, so with two tagged dragons alive each reads its own section.
 */
public class DragonBattle implements Listener {
	
	/**
	 * Assigned in the constructor. All static code here reads the config and schedules tasks
	 * through it.
	 */
	static EvoDragons plugin;
	
	/**
	 * Hand-off slot for createDragonBattle, which copies it into a final local at once. Later
	 * writes for another dragon do not reach tasks already started.
	 */
	public static EnderDragon dragon;
	
	/**
	 * Written by an attack task just before createAttack, which takes it as the dragon the attack
	 * comes from.
	 */
	public static EnderDragon attackingdragon;
	
	/**
	 * Written by a power-up task just before createPowerUp, which takes it as the dragon the
	 * power-up comes from.
	 */
	public static EnderDragon powerupdragon;
	
	/**
	 * Config section prefix, for example "waterdragon". Every key is built as dragontype + "." +
	 * name, giving "waterdragon.attackchance".
	 */
	static String dragontype;
	
	/**
	 * Colour of the dragon last classified by onDeath or createDragonBattle. An air dragon,
	 * matched by GRAY, records WHITE here.
	 */
	static ChatColor dragoncolor;
	
	public DragonBattle(EvoDragons plugin) {
		DragonBattle.plugin = plugin;
	}

	/**
	 * Dragons whose battle has begun. Membership limits the listeners to one createDragonBattle
	 * call per dragon, and each timer cancels itself once its dragon is no longer listed.
	 */
	public static List<EnderDragon> indragonbattle = new ArrayList<>();
	
	/**
	 * Runs on every phase change of any dragon. Unnamed or unrecognised dragons leave the event
	 * untouched, and a recognised dragon's first change starts its battle before the phase rules
	 * below apply.
	 */
	@EventHandler
	public void onPhase(EnderDragonChangePhaseEvent event)
	{
		EnderDragon enderdragon = event.getEntity();
		
		if(enderdragon.getCustomName() != null) {
		
		/*
		 * Check to see if the Ender Dragon is an Evo Dragons Ender Dragon. If it is not an Evo dragon, do nothing.
		 * Also ensure an Evo Dragon is already in battle.
		 */
		
		if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))){
			dragontype = "energydragon";
			// This guard starts the battle only once; later phase changes only set dragontype
			// again.
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				// dragon has to be assigned before the call, because createDragonBattle reads it
				// rather than taking a parameter.
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.BLUE))){
			dragontype = "waterdragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))){	
			dragontype = "earthdragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.GRAY))){	
			dragontype = "airdragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.RED))){	
			dragontype = "firedragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else {
			return;
		}	
		
	/*
	 * 
	 * Replace FLY_TO_PORTAL with CIRCLING unless the config landing chance allows it.
	 */
		
        Random r = new Random();
        
        // Percent chance to keep the landing. nextInt(100) gives 0..99, so with landatportalchance
        // 25 the rolls 0..74 switch to CIRCLING and 25 in 100 keep FLY_TO_PORTAL. A value of 100
        // never reroutes, and 0 always does.
        if(event.getNewPhase().equals(EnderDragon.Phase.FLY_TO_PORTAL) && indragonbattle.contains(enderdragon)){
            double portalchance = plugin.getConfig().getDouble(dragontype + ".landatportalchance");
            if(r.nextInt(100) < 100 - portalchance) {
                event.setNewPhase(EnderDragon.Phase.CIRCLING);
            }
        }
        
    	/*
    	 * 
    	 * Disable SEARCH_FOR_BREATH_ATTACK_TARGET if AttackShield has been activated.
    	 */
        
    	if(event.getNewPhase().equals(EnderDragon.Phase.SEARCH_FOR_BREATH_ATTACK_TARGET) && AttackShield.powered.size() > 0){
    			// This check runs after the portal rule and sees any phase that rule set. One
    			// entry in the shared AttackShield.powered collection is enough to turn the breath
    			// search into circling for any tagged dragon.
    			event.setNewPhase(EnderDragon.Phase.CIRCLING);
    	}
		
    	}
    }
	
	/**
	 * Fires for damage to any entity but acts only on named Ender Dragons. Like onPhase it can
	 * start a battle, so a tagged dragon that is hit before any phase change still gets its
	 * timers.
	 */
	@EventHandler
	public void onDamage(EntityDamageEvent event)
	{
		if(event.getEntity() instanceof EnderDragon) {
		EnderDragon enderdragon = (EnderDragon) event.getEntity();
		
		/*
		 * Check to see if the Ender Dragon is an Evo Dragons Ender Dragon. If it is not an Evo dragon, do nothing.
		 * Also ensure an Evo Dragon is already in battle.
		 */
		
		if(enderdragon.getCustomName() == null) {
			return;
		}
		
		// Same colour order as onPhase. Damage to a named dragon carrying none of the five codes
		// returns here unchanged.
		if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))){
			dragontype = "energydragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.BLUE))){
			dragontype = "waterdragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))){	
			dragontype = "earthdragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.GRAY))){	
			dragontype = "airdragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.RED))){	
			dragontype = "firedragon";
			if(!indragonbattle.contains(enderdragon)) {
				indragonbattle.add(enderdragon);
				dragon = enderdragon;
				createDragonBattle();
			}
			
		} else {
			return;
		}
	
		if(indragonbattle.contains(enderdragon)) {		
			
				/*
				 * 
				 * Modify the damage the Ender Dragon takes from all projectiles and melee attacks as provided from the config.
				 */
				
			String name = plugin.getConfig().getString(dragontype + ".name");
			
			
			// Scaling applies only when the configured name appears in the custom name. The hit is
			// scaled as if the configured health were mapped onto 200: with health 400, a 10-point
			// hit becomes 10 / 400 * 200 = 5, and with health 100 it becomes 20.
			if(event.getEntity().getCustomName() != null && event.getEntity().getCustomName().contains(name)) {
				double health = plugin.getConfig().getDouble(dragontype + ".health");
				
				event.setDamage(event.getDamage() / health * 200);
			}
			
				/*
				 * 
				 * Damage the Ender Dragon more from explosions as provided from the config.
				 */
				
				double beddamage = plugin.getConfig().getDouble(dragontype + ".beddamage"); 
				
				// Checked after scaling, so explosion damage is replaced by the flat beddamage
				// value instead of being scaled. With beddamage 30, every block or entity
				// explosion deals exactly 30.
				if(event.getCause().equals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) || event.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION)) {
				event.setDamage(beddamage);
				}			
			}		
		}		
	}
	
	/**
	 * On a dragon's death this records its type and colour and removes it from indragonbattle.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent event) {
		
		if(event.getEntity() instanceof EnderDragon) {
		EnderDragon enderdragon = (EnderDragon) event.getEntity();
		
		/*
		 * Check to see if the Ender Dragon is an Evo Dragons Ender Dragon. If it is not an Evo dragon, do nothing.
		 * Also ensure the Evo Dragon is already in battle.
		 */
		
		if(enderdragon.getCustomName() != null) {
		
		// Same colour order and colours as createDragonBattle, including WHITE for the GRAY match.
		if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))){
			dragontype = "energydragon";
			dragoncolor = ChatColor.DARK_PURPLE;
					
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.BLUE))){
			dragontype = "waterdragon";	
			dragoncolor = ChatColor.BLUE;					
					
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))){	
			dragontype = "earthdragon";
			dragoncolor = ChatColor.DARK_RED;
				
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.GRAY))){	
			dragontype = "airdragon";
			dragoncolor = ChatColor.WHITE;
				
		} else if(enderdragon.getCustomName() != null && enderdragon.getCustomName().contains(String.valueOf(ChatColor.RED))){	
			dragontype = "firedragon";							
			dragoncolor = ChatColor.RED;			
		}			
		
		}		

		// Removal here is what the running timers test for, alongside isDead. A dragon that was
		// never matched is never in the list, so for it this does nothing.
		if(indragonbattle.contains(enderdragon)) {
			indragonbattle.remove(enderdragon);			
		}
		}		
	}	

	/**
	 * Starts one battle: it classifies dragon, then schedules the talk, attack and power-up
	 * timers. Each timer reads its interval from the config once, here. The listeners call it once
	 * per newly listed dragon, so such a dragon gets three timers.
	 */
	public static void createDragonBattle() {
		// Final so the three task closures keep this dragon after the static dragon field is
		// overwritten.
		final EnderDragon enderdragon = dragon;	
		
		if(enderdragon.getCustomName() != null) {
		
		// Type and colour are derived again from the name, so both match this dragon whatever the
		// caller left in dragontype.
		if(dragon.getCustomName() != null && dragon.getCustomName().contains(String.valueOf(ChatColor.DARK_PURPLE))){
			dragontype = "energydragon";
			dragoncolor = ChatColor.DARK_PURPLE;
					
		} else if(dragon.getCustomName() != null && dragon.getCustomName().contains(String.valueOf(ChatColor.BLUE))){
			dragontype = "waterdragon";	
			dragoncolor = ChatColor.BLUE;					
					
		} else if(dragon.getCustomName() != null && dragon.getCustomName().contains(String.valueOf(ChatColor.DARK_RED))){	
			dragontype = "earthdragon";
			dragoncolor = ChatColor.DARK_RED;
				
		} else if(dragon.getCustomName() != null && dragon.getCustomName().contains(String.valueOf(ChatColor.GRAY))){	
			dragontype = "airdragon";
			dragoncolor = ChatColor.WHITE;
				
		} else if(dragon.getCustomName() != null && dragon.getCustomName().contains(String.valueOf(ChatColor.RED))){	
			dragontype = "firedragon";						
			dragoncolor = ChatColor.RED;		
		}
		
		}
		
        // One Random and this dragon's type are shared by the three tasks below through the closure.
        final Random r = new Random();
        // Captured once, so the closures have a constant to restore dragontype from on each run.
        final String type = dragontype;
    	
    	/*
    	 * 
    	 * Run repeated task based on config time.
    	 * Display random quote from a list of users supplied quotes from config.
    	 */
    	
        int talkseconds = plugin.getConfig().getInt(dragontype + ".secondsbetweentalk");
        
        // The period is secondsbetweentalk converted to ticks at 20 per second, with no delay, so
        // the first quote roll happens at once. A setting of 15 seconds gives a period of 300
        // ticks.
        new BukkitRunnable() {
            public void run() {
            	dragontype = type;
            	// The task cancels itself when the dragon is dead, no longer in indragonbattle or
            	// in the DYING phase. A false dragontalk only skips the quote and keeps the task
            	// running.
            	if(!enderdragon.isDead()) {
            	if(indragonbattle.contains(enderdragon)) {
            	if(!enderdragon.getPhase().equals(EnderDragon.Phase.DYING)) {
            	if(plugin.getConfig().getBoolean(dragontype + ".dragontalk")) {
            	// When talking is on, talkingquotes must hold at least one entry, since nextInt
            	// needs a positive bound to pick the quote index.
            	List<String> dragontalk = new ArrayList<>(plugin.getConfig().getStringList(dragontype + ".talkingquotes"));
            	double talkingchance = plugin.getConfig().getDouble(dragontype + ".talkingchance");
            	// talkingchance is a percent. A value of 40 lets rolls 0..39 through, 40 in 100; 0
            	// never talks, and 100 or more always does.
            	if(r.nextInt(100) < talkingchance) {
                // Every entity within 100 blocks on each axis is checked, and each player among
                // them gets the same quote, prefixed with the dragon's custom name. Spectators and
                // creative players are not filtered out here.
                for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
                    if (entity instanceof Player) {
                    	Player online = (Player)entity;
                        online.sendMessage(enderdragon.getCustomName() + ChatColor.WHITE + ": " + dragontalk.get(r.nextInt(dragontalk.size())));
        }
        }
        }
        }
        }
        
        		else {
        			cancel();
        		}
            	} else {
            		cancel();	
            	}
            	} else {
            		cancel();
            	}
            }
        }.runTaskTimer(plugin, 0L, talkseconds * 20);
        
  
        /*
         * Run repeated task based on config time.
         * Generate repeated checks to determine chance of attack.
         */
        
        int attackseconds = plugin.getConfig().getInt(dragontype + ".secondsbetweenattack");
        
        // Same schedule shape as the talk task. The counter skips the run at tick 0, so the first
        // attack roll comes one full secondsbetweenattack after the battle starts.
        new BukkitRunnable() {
        	
        	int i = 0;
        	
            public void run() {
            	dragontype = type;
				// The lifetime checks sit inside this test, so the task cannot cancel on its first
				// run. i is incremented on every run, the first included.
				if (i != 0) {
            	if(!enderdragon.isDead()) {
            	if(indragonbattle.contains(enderdragon)) {
            	if(!enderdragon.getPhase().equals(EnderDragon.Phase.DYING)) {    
                	// attackchance is a percent in the same way as talkingchance: 25 starts an
                	// attack on about one run in four. A false allowattacks skips the roll without
                	// cancelling the task.
                	double attackchance = plugin.getConfig().getDouble(dragontype + ".attackchance");              
            	if(plugin.getConfig().getBoolean(dragontype + ".allowattacks")) {
            	if(r.nextInt(100) < attackchance) {
            		// createAttack takes its dragon from attackingdragon, so that is written
            		// first. dragontype was just restored, so createAttack reads this dragon's
            		// section.
            		attackingdragon = enderdragon;
            		createAttack();            		
            	}
        	}
        	} else {
        	cancel();
        	}
        	} else {
        	cancel();
            	}
            	} else {
            	cancel();
            	}
            }
				i++;
            }
        }.runTaskTimer(plugin, 0L, attackseconds * 20);
        
    	/*
         * Run repeated task based on config time.
         * Generate repeated checks to determine chance of powerup usage.
         */
        
        int powerupseconds = plugin.getConfig().getInt(dragontype + ".secondsbetweenpowerup");
        
        // Mirrors the attack task with the power-up keys. Its first roll also waits one full
        // secondsbetweenpowerup.
        new BukkitRunnable() {
        	
        	int i = 0;
        	
            public void run() {
            	dragontype = type;
				if (i != 0) {
            	if(!enderdragon.isDead()) {
            	if(indragonbattle.contains(enderdragon)) {	
            	if(!enderdragon.getPhase().equals(EnderDragon.Phase.DYING)) { 
                	double powerupchance = plugin.getConfig().getDouble(dragontype + ".powerupchance");         
            	if(plugin.getConfig().getBoolean(dragontype + ".allowpowerups")) {
            	// powerupchance is a percent as well: 10 gives about one power-up per ten runs.
            	if(r.nextInt(100) < powerupchance) {
            		// createPowerUp learns the dragon only through powerupdragon, so it is set
            		// before the call.
            		powerupdragon = enderdragon;
            		createPowerUp();                		
            	}
            	}
            	} else {
            	cancel();
            		}
            	} else {
            	cancel();
            	}
            	} else {
            	cancel();
            	}
            	}
				i++;
            }
        }.runTaskTimer(plugin, 0L, powerupseconds * 20);
	}
	
	/**
	 * Picks one of 14 attacks uniformly. If the chosen one is disabled in config, it recurses and
	 * picks again. When every attack key is false no attack comes.
	 */
	private static void createAttack() {
		EnderDragon enderdragon = attackingdragon;		
		// Pre-check over all fourteen keys. Without it, a config with every attack off would
		// reroll below forever and overflow the stack.
		boolean anyattack = false;
		for (String attack : new String[] {"enderguardattack", "lightningattack", "fireattack", "sonicwaveattack", "freezeattack", "lavaattack", "flingattack", "endermanattack", "potioneffectattack", "boulderattack", "explosionattack", "enderspiritattack", "bowinaccuracyattack", "floodattack"}) {
			anyattack |= plugin.getConfig().getBoolean(dragontype + "." + attack);
		}
		if(!anyattack) {
			return;
		}
		Random random = new Random();
		// The index 0..13 maps, in order, to the branches below. With only one attack enabled,
		// each call picks it with chance 1 in 14, so about 14 calls are made on average before it
		// runs.
		int intattack = random.nextInt(14);		
		
		if(intattack == 0) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".enderguardattack")) {
				
				// The attack classes take their dragon and target from AttackPlaceholder's static
				// fields, so both are set before each create call.
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						// The player field is overwritten for every nearby player, and the attack
						// starts once for each eligible one. Three survival players in range mean
						// three runs of the attack.
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						// Players in spectator or creative mode, and any player listed in
						// AttackShield.powered, are skipped.
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							EnderGuardAttack.createEnderGuardAttack();
				}}}} else {
					// Disabled choice: reroll with a fresh index. dragontype and attackingdragon
					// are untouched, so the retry uses the same dragon and config section.
					createAttack();
				}		
		
		} else if(intattack == 1) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".lightningattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				// The search centre here and in the later branches is the attacking dragon too.
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {		
						
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {	
							LightningAttack.createLightningAttack();
				}}}} else {
					createAttack();
				}				
			
		} else if(intattack == 2) {
			
			// Each later branch follows branch 0: set the placeholders, start the attack once per
			// eligible player, or reroll when its key is false.
			if(plugin.getConfig().getBoolean(dragontype + ".fireattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							FireAttack.createFireAttack();
				}}}} else {
					createAttack();
				}		
			
		} else if(intattack == 3) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".sonicwaveattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							SonicWaveAttack.createSonicWaveAttack();
				}}}} else {
					createAttack();
				}		
			
		} else if(intattack == 4) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".freezeattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							FreezeAttack.createFreezeAttack();
				}}}} else {
					createAttack();
				}		
			
		} else if(intattack == 5) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".lavaattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							LavaAttack.createLavaAttack();
				}}}} else {
					createAttack();
				}		
	
		} else if(intattack == 6) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".flingattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							FlingAttack.createFlingAttack();
				}}}} else {
					createAttack();
				}		
			
		} else if(intattack == 7) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".endermanattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							EndermanAttack.createEndermanAttack();
				}}}} else {
					createAttack();
				}		
			
		} else if(intattack == 8) {
			
			// The key potioneffectattack gates PotionAttack. It has to match the spelling in the
			// pre-check list, or the pre-check and this branch would disagree.
			if(plugin.getConfig().getBoolean(dragontype + ".potioneffectattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							PotionAttack.createPotionAttack();
				}}}} else {
					createAttack();
				}		
			
		} else if(intattack == 9) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".boulderattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);						
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							BoulderAttack.createBoulderAttack();
				}}}} else {
					createAttack();
				}		
	
		} else if(intattack == 10) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".explosionattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							ExplosionAttack.createExplosionAttack();
				}}}} else {
					createAttack();
				}		
			
		} else if(intattack == 11) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".enderspiritattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							EnderSpiritAttack.createEnderSpiritAttack();
				}}}} else {
					createAttack();
				}		
	
		} else if(intattack == 12) {
			
			if(plugin.getConfig().getBoolean(dragontype + ".bowinaccuracyattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							BowInaccuracyAttack.createBowInaccuracyAttack();
				}}}} else {
					createAttack();
				}		
			
		} else if(intattack == 13) {
			
			// The last index is 13, and nextInt(14) returns nothing higher, so exactly one branch
			// handles each roll.
			if(plugin.getConfig().getBoolean(dragontype + ".floodattack")) {
				
				AttackPlaceholder.dragonplaceholder = enderdragon;
				
				for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
					if (entity instanceof Player) {
						AttackPlaceholder.attackplayerplaceholder = ((Player) entity);
						if(!AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !AttackPlaceholder.attackplayerplaceholder.getGameMode().equals(GameMode.CREATIVE) && !AttackShield.powered.contains(AttackPlaceholder.attackplayerplaceholder)) {
							FloodAttack.createFloodAttack();
				}}}} else {
					createAttack();
				}		
			
		}	
	}
	
	/**
	 * Picks one of 5 power-ups uniformly and rerolls by recursion when the chosen one is disabled.
	 * If all five are disabled, no power-up comes.
	 */
	private static void createPowerUp() {
		EnderDragon enderdragon = powerupdragon;	
		// Same guard as in createAttack, over the five power-up keys, so an all-false config
		// returns instead of rerolling endlessly.
		boolean anypowerup = false;
		for (String powerup : new String[] {"armorresistancepowerup", "attackshieldpowerup", "homingarrowspowerup", "meleestrengthpowerup", "projectilepowerpowerup"}) {
			anypowerup |= plugin.getConfig().getBoolean(dragontype + "." + powerup);
		}
		if(!anypowerup) {
			return;
		}
		Random random = new Random();
		// The index 0..4 selects one of the blocks below. With two of the five enabled, a call
		// succeeds with chance 2 in 5.
		int intpowerup = random.nextInt(5);			
					
			if(intpowerup == 0) {			
				if(plugin.getConfig().getBoolean(dragontype + ".armorresistancepowerup")) {					
					
					// The power-up classes read the dragon and player from PowerUpPlaceholder,
					// which is set before each create call.
					PowerUpPlaceholder.enderdragonplaceholder = enderdragon;					
					
					for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
						if (entity instanceof Player) {
												
							PowerUpPlaceholder.playerplaceholder = ((Player) entity);							
							// Power-ups skip only spectators and creative players. Players in
							// AttackShield.powered are still included, unlike in createAttack.
							if(!PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.CREATIVE)) {
								ArmorResistance.createArmorResistance();
				}}}} else {
					// Disabled choice: reroll. powerupdragon and dragontype stay as they are for
					// the retry.
					createPowerUp();
				}}	
			
			// These are separate ifs, not else-ifs. Because intpowerup is fixed, only one of them
			// can still match.
			if(intpowerup == 1) {			
				if(plugin.getConfig().getBoolean(dragontype + ".attackshieldpowerup")) {					
					
					PowerUpPlaceholder.enderdragonplaceholder = enderdragon;					
					
					for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
						if (entity instanceof Player) {
												
							PowerUpPlaceholder.playerplaceholder = ((Player) entity);
							if(!PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.CREATIVE)) {
								// AttackShield.powered, filled by this power-up, is the collection
								// that createAttack and onPhase read to exclude players and stop
								// breath searches.
								AttackShield.createAttackShield();
				}}}} else {
					createPowerUp();
				}}	

			if(intpowerup == 2) {			
				if(plugin.getConfig().getBoolean(dragontype + ".homingarrowspowerup")) {					
					
					PowerUpPlaceholder.enderdragonplaceholder = enderdragon;					
					
					for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
						if (entity instanceof Player) {
												
							PowerUpPlaceholder.playerplaceholder = ((Player) entity); 
							if(!PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.CREATIVE)) {
								HomingArrows.createHomingArrows();
				}}}} else {
					createPowerUp();
				}}	
			
			if(intpowerup == 3) {			
				if(plugin.getConfig().getBoolean(dragontype + ".meleestrengthpowerup")) {				
					
					PowerUpPlaceholder.enderdragonplaceholder = enderdragon;					
					
					for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
						if (entity instanceof Player) {
												
							PowerUpPlaceholder.playerplaceholder = ((Player) entity); 
							if(!PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.CREATIVE)) {
								MeleeStrength.createMeleeStrength();
				}}}} else {
					createPowerUp();
				}}	
				
			if(intpowerup == 4) {			
				if(plugin.getConfig().getBoolean(dragontype + ".projectilepowerpowerup")) {					
					
					PowerUpPlaceholder.enderdragonplaceholder = enderdragon;					
					
					for (Entity entity : enderdragon.getNearbyEntities(100, 100, 100)) {
						if (entity instanceof Player) {
												
							PowerUpPlaceholder.playerplaceholder = ((Player) entity); 
							if(!PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.SPECTATOR) && !PowerUpPlaceholder.playerplaceholder.getGameMode().equals(GameMode.CREATIVE)) {
								// The last index is 4, the top of nextInt(5)'s range.
								ProjectilePower.createProjectilePower();				
				}}}} else {
					createPowerUp();
				}}	
			}
}
