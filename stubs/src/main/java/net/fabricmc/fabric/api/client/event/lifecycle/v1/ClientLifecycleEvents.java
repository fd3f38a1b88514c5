/*
 * Both events are array-backed, so each invoker calls every listener in registration order with
 * the same client, and does nothing when none is registered.
 */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

/** Stand-in for the Fabric API's ClientLifecycleEvents: fired when the client has started and when it stops. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {
	private ClientLifecycleEvents() {
	}

	public static final Event<ClientStarted> CLIENT_STARTED = EventFactory.createArrayBacked(ClientStarted.class,
			listeners -> client -> {
				for (ClientStarted l : listeners)
					l.onClientStarted(client);
			});

	public static final Event<ClientStopping> CLIENT_STOPPING = EventFactory.createArrayBacked(ClientStopping.class,
			listeners -> client -> {
				for (ClientStopping l : listeners)
					l.onClientStopping(client);
			});

	@FunctionalInterface
	public interface ClientStarted {
		void onClientStarted(Minecraft client);
	}

	@FunctionalInterface
	public interface ClientStopping {
		void onClientStopping(Minecraft client);
	}
}
