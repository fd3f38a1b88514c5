package net.minecraft.network.chat;

/** Stand-in for Minecraft's TextColor: an RGB text colour. */

public record TextColor(int value) {
	public static TextColor fromRgb(int rgb) {
		return new TextColor(rgb & 0xFFFFFF);
	}

	public int getValue() {
		return value;
	}
}
