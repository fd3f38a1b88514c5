/*
 * register copies the listener array one longer, appends, and rebuilds the invoker, so an invoker
 * fetched earlier keeps the old listeners.
 */
package net.fabricmc.fabric.api.event;

/** Stand-in for the Fabric API's EventFactory: array-backed events. */

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.function.Function;

public final class EventFactory {
	private EventFactory() {
	}

	public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
		return new ArrayBacked<>(type, invokerFactory);
	}

	public static <T> Event<T> createArrayBacked(Class<T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
		return createArrayBacked(type, listeners -> listeners.length == 0 ? emptyInvoker
				: listeners.length == 1 ? listeners[0] : invokerFactory.apply(listeners));
	}

	private static final class ArrayBacked<T> extends Event<T> {
		private final Function<T[], T> invokerFactory;
		private T[] listeners;

		@SuppressWarnings("unchecked")
		ArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
			this.invokerFactory = invokerFactory;
			this.listeners = (T[]) Array.newInstance(type, 0);
			this.invoker = invokerFactory.apply(listeners);
		}

		/**
		 * Listeners run only in registration order: this stub has no event phases, unlike the
		 * Fabric API, whose Event also takes a phase id on register.
		 */
		@Override
		public synchronized void register(T listener) {
			if (listener == null)
				throw new NullPointerException("Tried to register a null listener");
			listeners = Arrays.copyOf(listeners, listeners.length + 1);
			listeners[listeners.length - 1] = listener;
			invoker = invokerFactory.apply(listeners);
		}
	}
}
