package net.fabricmc.fabric.api.client.networking.v1;

/**
 * Stand-in for the Fabric API's ClientPlayNetworking: the client's payload receivers, and sending a
 * payload to the server (through its real codec, see standin.Wire).
 */

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	/** Returns false if a receiver for this type was already registered. */
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler) {
		PayloadTypeRegistry.clientboundPlay().get(type.id());
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	/** The receiver for this payload id, or null. */
	public static PlayPayloadHandler<?> getReceiver(Identifier id) {
		return RECEIVERS.get(id);
	}

	/** Sends the payload to the server the client is connected to (none before the client has joined). */
	public static void send(CustomPacketPayload payload) {
		var connection = Minecraft.getInstance().getConnection();
		if (connection == null)
			throw new IllegalStateException("Cannot send packets when not in game!");
		connection.send(payload);
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public interface Context {
		Minecraft client();

		LocalPlayer player();

		PacketSender responseSender();
	}
}
