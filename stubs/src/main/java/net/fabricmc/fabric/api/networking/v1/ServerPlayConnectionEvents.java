package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for the Fabric API's ServerPlayConnectionEvents: a player joins or leaves. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
	private ServerPlayConnectionEvents() {
	}

	public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class,
			listeners -> (handler, sender, server) -> {
				for (Join l : listeners)
					l.onPlayReady(handler, sender, server);
			});

	public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class,
			listeners -> (handler, server) -> {
				for (Disconnect l : listeners)
					l.onPlayDisconnect(handler, server);
			});

	@FunctionalInterface
	public interface Join {
		void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
	}

	@FunctionalInterface
	public interface Disconnect {
		void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
	}
}
