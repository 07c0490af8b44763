// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.block;

import org.bukkit.Material;

/** A copy of a block as it was when taken; the stand-in's blocks hold only their type. */
public class BlockState {
	private final Block block;
	private final Material type;

	BlockState(Block block, Material type) {
		this.block = block;
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	/** Puts the copy back into its block; the plug-in always forces it. */
	public boolean update(boolean force) {
		block.setType(type);
		return true;
	}
}
