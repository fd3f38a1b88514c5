package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's PlayerInfo: a player on the server's player list, as the client knows it. */

import java.util.UUID;

public class PlayerInfo {
	private final UUID profileId;

	public PlayerInfo(UUID profileId) {
		this.profileId = profileId;
	}
}
