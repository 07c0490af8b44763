// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.inventory;

/**
 * Unlike Bukkit's, single slots cannot be read back except through getArmorContents.
 */
public class EntityEquipment {
	private ItemStack helmet, chestplate, leggings, boots;

	public void setHelmet(ItemStack helmet) {
		this.helmet = helmet;
	}

	public void setChestplate(ItemStack chestplate) {
		this.chestplate = chestplate;
	}

	public void setLeggings(ItemStack leggings) {
		this.leggings = leggings;
	}

	public void setBoots(ItemStack boots) {
		this.boots = boots;
	}

	public ItemStack[] getArmorContents() {
		return new ItemStack[] {boots, leggings, chestplate, helmet};
	}
}
