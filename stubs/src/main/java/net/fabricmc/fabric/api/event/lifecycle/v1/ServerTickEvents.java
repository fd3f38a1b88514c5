/*
 * Both tick events call their listeners in registration order with the same server, and do nothing
 * when none is registered.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

/** Stand-in for the Fabric API's ServerTickEvents: fired around each server tick. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
	private ServerTickEvents() {
	}

	public static final Event<StartTick> START_SERVER_TICK = EventFactory.createArrayBacked(StartTick.class,
			listeners -> server -> {
				for (StartTick l : listeners)
					l.onStartTick(server);
			});

	public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class,
			listeners -> server -> {
				for (EndTick l : listeners)
					l.onEndTick(server);
			});

	@FunctionalInterface
	public interface StartTick {
		void onStartTick(MinecraftServer server);
	}

	@FunctionalInterface
	public interface EndTick {
		void onEndTick(MinecraftServer server);
	}
}
