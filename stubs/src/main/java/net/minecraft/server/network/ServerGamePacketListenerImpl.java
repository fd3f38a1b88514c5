package net.minecraft.server.network;

/**
 * Stand-in for Minecraft's ServerGamePacketListenerImpl: one player's connection; send() records
 * each packet and queues it for the client half (standin.Wire).
 */

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public ServerPlayer player;
	private final List<Packet<?>> sent = new ArrayList<>();

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
		player.connection = this;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public void send(Packet<?> packet) {
		sent.add(packet);
		standin.Wire.queue(player, packet);
	}

	/** Every packet sent on this connection, oldest first. */
	public List<Packet<?>> sent() {
		return sent;
	}
}
