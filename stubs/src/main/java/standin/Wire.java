package standin;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The stand-in host's wire between the server and the client half: every payload goes through its
 * registered StreamCodec over a netty ByteBuf, as on a real connection. What the server sends waits
 * in {@link #CLIENT_QUEUE} for the client half; what a client sends goes to the server's receiver.
 */
public final class Wire {
	/** A packet on its way to one player's client. */
	public record Delivery(ServerPlayer to, Packet<?> packet) {
	}

	public static final Queue<Delivery> CLIENT_QUEUE = new ArrayDeque<>();

	private Wire() {
	}

	/** Encodes and decodes the payload with its clientbound codec and sends the copy on the player's connection. */
	public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
		var entry = PayloadTypeRegistry.clientboundPlay().get(payload.type().id());
		player.connection.send(new ClientboundCustomPayloadPacket(roundTrip(entry.codec(), payload)));
	}

	/** Called by the connection for each packet sent: queued for the client half; particles are reported. */
	public static void queue(ServerPlayer player, Packet<?> packet) {
		CLIENT_QUEUE.add(new Delivery(player, packet));
		if (packet instanceof ClientboundLevelParticlesPacket p)
			Report.line("particle " + BuiltInRegistries.PARTICLE_TYPE.getKey(p.particle().getType()) + " at "
					+ Host.xyz(p.x(), p.y(), p.z()));
	}

	/**
	 * A payload a client sends: encoded and decoded with its serverbound codec, then handed to the
	 * server's global receiver for its type, on this (the server) thread.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void toServer(MinecraftServer server, ServerPlayer player, CustomPacketPayload payload) {
		var entry = PayloadTypeRegistry.serverboundPlay().get(payload.type().id());
		CustomPacketPayload copy = roundTrip(entry.codec(), payload);
		ServerPlayNetworking.PlayPayloadHandler handler = ServerPlayNetworking.getReceiver(payload.type().id());
		if (handler == null)
			throw new IllegalStateException("No server receiver for payload " + payload.type().id());
		PacketSender sender = reply -> toClient(player, reply);
		handler.receive(copy, new ServerPlayNetworking.Context() {
			@Override
			public MinecraftServer server() {
				return server;
			}

			@Override
			public ServerPlayer player() {
				return player;
			}

			@Override
			public PacketSender responseSender() {
				return sender;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(StreamCodec<? super ByteBuf, ?> codec, T value) {
		StreamCodec<ByteBuf, Object> c = (StreamCodec<ByteBuf, Object>) codec;
		ByteBuf buffer = Unpooled.buffer();
		try {
			c.encode(buffer, value);
			T copy = (T) c.decode(buffer);
			if (buffer.isReadable())
				throw new IllegalStateException(buffer.readableBytes() + " bytes left after decoding " + value);
			return copy;
		} finally {
			buffer.release();
		}
	}
}
