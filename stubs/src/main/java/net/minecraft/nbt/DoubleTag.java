package net.minecraft.nbt;

/** Stand-in for Minecraft's DoubleTag: a double value. */
public record DoubleTag(double value) implements Tag {
	public static DoubleTag valueOf(double value) {
		return new DoubleTag(value);
	}

	@Override
	public DoubleTag copy() {
		return this;
	}
}
