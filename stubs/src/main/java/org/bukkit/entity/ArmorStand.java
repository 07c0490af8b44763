// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/** How a stand looks is not shown by this stand-in, so these setters keep nothing. */
public class ArmorStand extends LivingEntity {
	public void setVisible(boolean visible) {
	}

	public void setMarker(boolean marker) {
	}

	public void setArms(boolean arms) {
	}

	public void setSmall(boolean small) {
	}

	public void setRightArmPose(EulerAngle pose) {
	}

	public void setItemInHand(ItemStack item) {
	}
}
