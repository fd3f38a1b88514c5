package net.minecraft.nbt;

/** Stand-in for Minecraft's LongTag: a long value. */
public record LongTag(long value) implements Tag {
	public static LongTag valueOf(long value) {
		return new LongTag(value);
	}

	@Override
	public LongTag copy() {
		return this;
	}
}
