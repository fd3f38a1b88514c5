package net.minecraft.nbt;

/** Stand-in for Minecraft's StringTag: a string value. */
public record StringTag(String value) implements Tag {
	public static StringTag valueOf(String value) {
		return new StringTag(value);
	}

	@Override
	public StringTag copy() {
		return this;
	}
}
