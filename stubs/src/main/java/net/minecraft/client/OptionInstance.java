package net.minecraft.client;

/** Stand-in for Minecraft's OptionInstance: one option's current value. */
public class OptionInstance<T> {
	private final T value;

	public OptionInstance(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}
}
