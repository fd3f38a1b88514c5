package net.fabricmc.fabric.api.client.event.lifecycle.v1;

/** Stand-in for the Fabric API's ClientEntityEvents: fired when an entity is loaded into the client's level. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public final class ClientEntityEvents {
	private ClientEntityEvents() {
	}

	public static final Event<Load> ENTITY_LOAD = EventFactory.createArrayBacked(Load.class,
			listeners -> (entity, level) -> {
				for (Load l : listeners)
					l.onLoad(entity, level);
			});

	@FunctionalInterface
	public interface Load {
		void onLoad(Entity entity, ClientLevel level);
	}
}
