// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** A dropped item lying in the world. */
public class Item extends Entity {
	private final ItemStack item;

	public Item(ItemStack item) {
		this.item = item;
	}

	public ItemStack getItemStack() {
		return item;
	}
}
