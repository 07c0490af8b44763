// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), DARK_PURPLE('5'), GRAY('7'), BLUE('9'), RED('c'), YELLOW('e'), WHITE('f'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The section sign and the code, as chat text carries it. */
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
