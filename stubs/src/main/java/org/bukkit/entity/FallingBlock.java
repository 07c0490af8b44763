// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityChangeBlockEvent;

/** A block in flight; on landing it fires EntityChangeBlockEvent and, unless cancelled, settles as a block. */
public class FallingBlock extends Entity {
	private final Material material;

	public FallingBlock(Material material) {
		this.material = material;
	}

	public void setDropItem(boolean drop) {
	}

	@Override
	protected void land() {
		EntityChangeBlockEvent event = new EntityChangeBlockEvent(this);
		callEvent(event);
		if (!event.isCancelled()) {
			Block block = getLocation().getBlock();
			block.setType(material);
			remove();
		}
	}
}
