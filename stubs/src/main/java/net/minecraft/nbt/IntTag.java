package net.minecraft.nbt;

/** Stand-in for Minecraft's IntTag: an int value. */
public record IntTag(int value) implements Tag {
	public static IntTag valueOf(int value) {
		return new IntTag(value);
	}

	@Override
	public IntTag copy() {
		return this;
	}
}
