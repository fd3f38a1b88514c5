package net.fabricmc.fabric.api.networking.v1;

/**
 * Stand-in for the Fabric API's ServerPlayNetworking: the server's payload receivers, and sending a
 * payload to a player (through its real codec, see standin.Wire).
 */

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	/** Returns false if a receiver for this type was already registered. */
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
			PlayPayloadHandler<T> handler) {
		PayloadTypeRegistry.serverboundPlay().get(type.id());
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	/** The receiver for this payload id, or null. */
	public static PlayPayloadHandler<?> getReceiver(Identifier id) {
		return RECEIVERS.get(id);
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		standin.Wire.toClient(player, payload);
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public interface Context {
		MinecraftServer server();

		ServerPlayer player();

		PacketSender responseSender();
	}
}
