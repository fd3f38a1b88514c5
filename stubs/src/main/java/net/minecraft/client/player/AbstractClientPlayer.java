package net.minecraft.client.player;

/** Stand-in for Minecraft's AbstractClientPlayer: a player as a client level holds it. */

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	protected AbstractClientPlayer(ClientLevel level, String name) {
		super(level, name);
	}
}
