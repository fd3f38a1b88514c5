package com.jalvalix.wad;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A Doom picture in the patch format, decoded from its column posts into an ARGB raster,
 * together with its anchor offsets.
 */
public final class Patch {
	/** Width in pixels. */
	public final int width;
	/** Height in pixels. */
	public final int height;
	/** The anchor from the left edge of the picture. */
	public final int leftOffset;
	/** The anchor from the top edge of the picture. */
	public final int topOffset;
	/** ARGB, row major; transparent wherever the lump has no post. */
	public final int[] argb;

	private Patch(int width, int height, int leftOffset, int topOffset, int[] argb) {
		this.width = width;
		this.height = height;
		this.leftOffset = leftOffset;
		this.topOffset = topOffset;
		this.argb = argb;
	}

	/**
	 * Decodes a patch lump through the given 256-entry palette.
	 *
	 * @throws IllegalArgumentException if the lump is not a patch.
	 */
	public static Patch decode(byte[] data, int[] palette) {
		if (data.length < 8)
			throw new IllegalArgumentException("Not a patch");
		var bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		// Width and height are unsigned; the two anchors are signed, so they may be negative.
		int w = bb.getShort() & 0xFFFF;
		int h = bb.getShort() & 0xFFFF;
		int left = bb.getShort();
		int top = bb.getShort();
		// The 2048 cap bounds the raster at 4,194,304 pixels, and the column table of 4 bytes per
		// column must fit after the 8-byte header.
		if (w <= 0 || w > 2048 || h <= 0 || h > 2048 || data.length < 8 + 4 * w)
			throw new IllegalArgumentException("Not a patch");

		int[] argb = new int[w * h];
		for (int x = 0; x < w; x++) {
			// Absolute read, so the buffer position is untouched; column offsets start at byte 8.
			int ofs = bb.getInt(8 + 4 * x);
			if (ofs < 0 || ofs >= data.length)
				throw new IllegalArgumentException("Not a patch");
			// Each post: top delta, length, a pad byte, the pixels, a pad byte; 0xFF ends the column.
			int prevTop = -1;
			do {
				int t = data[ofs] & 0xFF;
				// The length byte at ofs + 1 must exist too.
				if (t == 0xFF || ofs + 1 >= data.length)
					break;
				// A top at or above the previous post's top is taken as relative to it, so
				// columns can reach past row 254.
				int y0 = prevTop >= 0 && t <= prevTop ? prevTop + t : t;
				prevTop = y0;
				int len = data[ofs + 1] & 0xFF;
				// Pixels sit at ofs + 3 up to ofs + 2 + len; a post running past the end stops
				// this column.
				if (ofs + 3 + len > data.length)
					break; // truncated post
				for (int i = 0; i < len; i++) {
					int y = y0 + i;
					// Rows outside the picture are dropped, not treated as an error.
					if (y >= 0 && y < h)
						argb[y * w + x] = palette[data[ofs + 3 + i] & 0xFF];
				}
				// Top, length and two pad bytes plus the pixels: a 5-pixel post moves 9 bytes on.
				ofs += len + 4;
			} while (ofs < data.length);
		}
		return new Patch(w, h, left, top, argb);
	}

	/**
	 * The patch flipped left-to-right, with the left anchor measured from the other edge.
	 */
	public Patch mirrored() {
		var out = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = y * width;
			for (int x = 0; x < width; x++) {
				out[row + width - 1 - x] = argb[row + x];
			}
		}
		// Example: width 32 with leftOffset 10 gives leftOffset 22.
		return new Patch(width, height, width - leftOffset, topOffset, out);
	}
}
