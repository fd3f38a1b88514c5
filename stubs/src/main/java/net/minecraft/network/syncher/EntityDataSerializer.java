package net.minecraft.network.syncher;

/** Stand-in for Minecraft's EntityDataSerializer: the kind of a synched value; copy() makes a value to hand on. */
public interface EntityDataSerializer<T> {
	default T copy(T value) {
		return value;
	}
}
