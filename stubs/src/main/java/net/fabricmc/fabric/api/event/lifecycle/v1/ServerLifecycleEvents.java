/*
 * Each of the four events calls its listeners in registration order with the same server, and its
 * invoker does nothing when none is registered.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

/** Stand-in for the Fabric API's ServerLifecycleEvents: fired by the start as the server starts and stops. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
	private ServerLifecycleEvents() {
	}

	public static final Event<ServerStarting> SERVER_STARTING = EventFactory.createArrayBacked(ServerStarting.class,
			listeners -> server -> {
				for (ServerStarting l : listeners)
					l.onServerStarting(server);
			});

	public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class,
			listeners -> server -> {
				for (ServerStarted l : listeners)
					l.onServerStarted(server);
			});

	public static final Event<ServerStopping> SERVER_STOPPING = EventFactory.createArrayBacked(ServerStopping.class,
			listeners -> server -> {
				for (ServerStopping l : listeners)
					l.onServerStopping(server);
			});

	public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class,
			listeners -> server -> {
				for (ServerStopped l : listeners)
					l.onServerStopped(server);
			});

	@FunctionalInterface
	public interface ServerStarting {
		void onServerStarting(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStarted {
		void onServerStarted(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStopping {
		void onServerStopping(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStopped {
		void onServerStopped(MinecraftServer server);
	}
}
