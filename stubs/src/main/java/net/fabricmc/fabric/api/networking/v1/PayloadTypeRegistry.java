package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for the Fabric API's PayloadTypeRegistry: the codec of each payload type, one registry a direction. */

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends ByteBuf> {
	private static final PayloadTypeRegistry<ByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>("clientbound");
	private static final PayloadTypeRegistry<ByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>("serverbound");

	private final String side;
	private final Map<Identifier, CustomPacketPayload.TypeAndCodec<? super B, ?>> types = new HashMap<>();

	private PayloadTypeRegistry(String side) {
		this.side = side;
	}

	public static PayloadTypeRegistry<ByteBuf> clientboundPlay() {
		return CLIENTBOUND_PLAY;
	}

	public static PayloadTypeRegistry<ByteBuf> serverboundPlay() {
		return SERVERBOUND_PLAY;
	}

	public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
			CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
		var entry = new CustomPacketPayload.TypeAndCodec<>(type, codec);
		if (types.putIfAbsent(type.id(), entry) != null)
			throw new IllegalArgumentException("Packet type " + type + " is already registered!");
		return entry;
	}

	/** The registered type and codec, or an error naming the unregistered payload id. */
	public CustomPacketPayload.TypeAndCodec<? super B, ?> get(Identifier id) {
		var entry = types.get(id);
		if (entry == null)
			throw new IllegalArgumentException("Payload " + id + " is not registered as " + side + " play payload");
		return entry;
	}
}
