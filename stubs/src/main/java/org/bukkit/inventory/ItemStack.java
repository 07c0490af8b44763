// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;

	public ItemStack(Material type) {
		this.type = type;
	}

	/**
	 * The amount is ignored in this stub, unlike Bukkit, which keeps it.
	 */
	public ItemStack(Material type, int amount) {
		this(type);
	}

	public Material getType() {
		return type;
	}
}
