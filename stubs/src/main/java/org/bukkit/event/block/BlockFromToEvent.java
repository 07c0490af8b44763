// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** A liquid is about to flow out of the block. */
public class BlockFromToEvent extends Event {
	private final Block block;

	public BlockFromToEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
