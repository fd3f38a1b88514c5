package net.minecraft.core.component;

/** Stand-in for Minecraft's DataComponentType: the key of one item stack component, with its codec if it is saved. */

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
	private final Codec<T> codec;

	private DataComponentType(Codec<T> codec) {
		this.codec = codec;
	}

	/** The codec that saves the value, or null for a component that is not saved. */
	public Codec<T> codec() {
		return codec;
	}

	public static <T> Builder<T> builder() {
		return new Builder<>();
	}

	/** Builds a component type. */
	public static final class Builder<T> {
		private Codec<T> codec;

		public Builder<T> persistent(Codec<T> codec) {
			this.codec = codec;
			return this;
		}

		public DataComponentType<T> build() {
			return new DataComponentType<>(codec);
		}
	}
}
