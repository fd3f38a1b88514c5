/*
 * BEFORE_INIT and AFTER_INIT are global, while afterTick and afterBackground make one event per
 * screen on first request and keep it in a weak map, so a screen's listeners are dropped once the
 * screen is unreachable or standin$clear runs.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for the Fabric API's ScreenEvents: before and after a screen's init, and the per-screen
 * events (after its tick, after its background) that listeners register on once it is initialized.
 */
public final class ScreenEvents {
	public static final Event<BeforeInit> BEFORE_INIT = EventFactory.createArrayBacked(BeforeInit.class,
			listeners -> (client, screen, width, height) -> {
				for (BeforeInit l : listeners)
					l.beforeInit(client, screen, width, height);
			});
	public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class,
			listeners -> (client, screen, width, height) -> {
				for (AfterInit l : listeners)
					l.afterInit(client, screen, width, height);
			});

	private static final Map<Screen, Event<AfterTick>> AFTER_TICK = new WeakHashMap<>();
	private static final Map<Screen, Event<AfterBackground>> AFTER_BACKGROUND = new WeakHashMap<>();

	private ScreenEvents() {
	}

	public static Event<AfterTick> afterTick(Screen screen) {
		return AFTER_TICK.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterTick.class, listeners -> t -> {
			for (AfterTick l : listeners)
				l.afterTick(t);
		}));
	}

	public static Event<AfterBackground> afterBackground(Screen screen) {
		return AFTER_BACKGROUND.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterBackground.class,
				listeners -> (t, graphics, mouseX, mouseY, delta) -> {
					for (AfterBackground l : listeners)
						l.afterBackground(t, graphics, mouseX, mouseY, delta);
				}));
	}

	/** Drops a screen's own events when it is initialized again (as the game does on re-init). */
	public static void standin$clear(Screen screen) {
		AFTER_TICK.remove(screen);
		AFTER_BACKGROUND.remove(screen);
	}

	@FunctionalInterface
	public interface BeforeInit {
		void beforeInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
	}

	@FunctionalInterface
	public interface AfterInit {
		void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
	}

	@FunctionalInterface
	public interface AfterTick {
		void afterTick(Screen screen);
	}

	@FunctionalInterface
	public interface AfterBackground {
		void afterBackground(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
	}
}
