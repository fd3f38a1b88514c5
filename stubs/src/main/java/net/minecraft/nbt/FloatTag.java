package net.minecraft.nbt;

/** Stand-in for Minecraft's FloatTag: a float value. */
public record FloatTag(float value) implements Tag {
	public static FloatTag valueOf(float value) {
		return new FloatTag(value);
	}

	@Override
	public FloatTag copy() {
		return this;
	}
}
