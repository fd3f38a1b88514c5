/*
 * Listeners can still register, and the invoker calls them in order with the player, origin and
 * destination.
 */
package net.fabricmc.fabric.api.entity.event.v1;

/** Stand-in for the Fabric API's ServerEntityLevelChangeEvents (the stand-in has one level, so it never fires). */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ServerEntityLevelChangeEvents {
	private ServerEntityLevelChangeEvents() {
	}

	public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_LEVEL = EventFactory.createArrayBacked(
			AfterPlayerChange.class, listeners -> (player, origin, destination) -> {
				for (AfterPlayerChange l : listeners)
					l.afterChangeLevel(player, origin, destination);
			});

	@FunctionalInterface
	public interface AfterPlayerChange {
		void afterChangeLevel(ServerPlayer player, ServerLevel origin, ServerLevel destination);
	}
}
