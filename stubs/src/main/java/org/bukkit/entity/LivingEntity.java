// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A living entity: health under a max-health attribute, death at 0, equipment it drops, effects. */
public class LivingEntity extends Entity {
	private final AttributeInstance maxHealth;
	private final EntityEquipment equipment = new EntityEquipment();
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
	private double health;
	private boolean gliding;

	public LivingEntity() {
		this(20);
	}

	protected LivingEntity(double maxHealth) {
		this.maxHealth = new AttributeInstance(maxHealth);
		this.health = maxHealth;
	}

	public AttributeInstance getAttribute(Attribute attribute) {
		return maxHealth;
	}

	public double getHealth() {
		return health;
	}

	/** Kept within 0 and the max health; dies, firing EntityDeathEvent (PlayerDeathEvent for a player), at 0 or less. */
	public void setHealth(double health) {
		// Bukkit throws IllegalArgumentException for health outside 0 to max; this stub clamps it
		// instead.
		this.health = Math.max(0, Math.min(health, maxHealth.getBaseValue()));
		if (health <= 0 && !isDead()) {
			remove();
			List<ItemStack> drops = new ArrayList<>();
			for (ItemStack item : equipment.getArmorContents()) {
				if (item != null) {
					drops.add(item);
				}
			}
			EntityDeathEvent event = this instanceof Player ? new PlayerDeathEvent((Player) this, drops) : new EntityDeathEvent(this, drops);
			callEvent(event);
			for (ItemStack drop : event.getDrops()) {
				getWorld().dropItemNaturally(getLocation(), drop);
			}
		}
	}

	/** Fires EntityDamageByEntityEvent and takes its damage from the health unless it was cancelled. */
	public void damage(double amount, Entity source) {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
		callEvent(event);
		if (!event.isCancelled()) {
			setHealth(health - event.getDamage());
		}
	}

	/**
	 * The player's standing eye height for every living entity; Bukkit's varies by entity type and
	 * pose.
	 */
	public Location getEyeLocation() {
		return getLocation().add(0, 1.62, 0);
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
	}

	public PotionEffect getPotionEffect(PotionEffectType type) {
		return effects.get(type);
	}

	public boolean isGliding() {
		return gliding;
	}

	public void setGliding(boolean gliding) {
		this.gliding = gliding;
	}

	public void setCollidable(boolean collidable) {
	}
}
