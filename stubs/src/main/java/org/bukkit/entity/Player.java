// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;

/** A player; the messages sent to it are kept in order for the host to read. */
public class Player extends LivingEntity {
	private final String name;
	private final List<String> messages = new ArrayList<>();
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<String> getMessages() {
		return messages;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	/** Players of the stand-in never leave, so each is online for the whole run. */
	public boolean isOnline() {
		return true;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public void spawnParticle(Particle particle, Location location, int count) {
	}
}
