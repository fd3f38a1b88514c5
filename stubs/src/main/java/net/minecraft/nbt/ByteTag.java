package net.minecraft.nbt;

/** Stand-in for Minecraft's ByteTag: a byte value (booleans are stored as 0 or 1). */
public record ByteTag(byte value) implements Tag {
	public static ByteTag valueOf(boolean value) {
		return new ByteTag((byte) (value ? 1 : 0));
	}

	@Override
	public ByteTag copy() {
		return this;
	}
}
