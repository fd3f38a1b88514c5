package net.minecraft.util;

/** Stand-in for Minecraft's ARGB: packing and unpacking 0xAARRGGBB colours. */

public final class ARGB {
	private ARGB() {
	}

	public static int alpha(int argb) {
		return argb >>> 24;
	}

	public static int red(int argb) {
		return (argb >> 16) & 0xFF;
	}

	public static int green(int argb) {
		return (argb >> 8) & 0xFF;
	}

	public static int blue(int argb) {
		return argb & 0xFF;
	}

	public static int color(int alpha, int red, int green, int blue) {
		return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
	}

	/** White with this alpha (0..255). */
	public static int white(int alpha) {
		return color(alpha, 255, 255, 255);
	}
}
