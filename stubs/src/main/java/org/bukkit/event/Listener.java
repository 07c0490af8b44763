// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event;

public interface Listener {
}
