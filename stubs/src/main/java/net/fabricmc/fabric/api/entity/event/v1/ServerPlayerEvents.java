/*
 * Both events hand every listener, in registration order, the old player, the new one and the
 * alive flag unchanged.
 */
package net.fabricmc.fabric.api.entity.event.v1;

/** Stand-in for the Fabric API's ServerPlayerEvents: fired by PlayerList.respawn. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
	private ServerPlayerEvents() {
	}

	public static final Event<CopyFrom> COPY_FROM = EventFactory.createArrayBacked(CopyFrom.class,
			listeners -> (oldPlayer, newPlayer, alive) -> {
				for (CopyFrom l : listeners)
					l.copyFromPlayer(oldPlayer, newPlayer, alive);
			});

	public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(AfterRespawn.class,
			listeners -> (oldPlayer, newPlayer, alive) -> {
				for (AfterRespawn l : listeners)
					l.afterRespawn(oldPlayer, newPlayer, alive);
			});

	@FunctionalInterface
	public interface CopyFrom {
		void copyFromPlayer(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
	}

	@FunctionalInterface
	public interface AfterRespawn {
		void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
	}
}
