/*
 * Reads WAD data with WadFile and decodes picture lumps with Patch. The bundled WAD on the test
 * classpath must give a full palette and a status bar patch of known size. Malformed input must be
 * refused with the expected exception. A hand-built one-column patch must land its post's pixels
 * on the right rows.
 */
package com.jalvalix.wad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class WadFileTest {
	private static WadFile bundled() throws IOException {
		// The stream is closed by try-with-resources; getResourceAsStream returns null for a
		// missing resource, which the assert turns into a clear failure.
		try (var in = WadFileTest.class.getResourceAsStream("/freedoom2.wad")) {
			assertNotNull(in, "the build puts Freedoom at the jar's root");
			return WadFile.read(in.readAllBytes(), "bundled");
		}
	}

	@Test
	void readsTheBundledFreedoomDirectoryPaletteAndAPatch() throws IOException {
		WadFile wad = bundled();
		// Fourteen palettes of 768 bytes each, that is 256 colours of three bytes.
		assertEquals(14 * 768, wad.byName("PLAYPAL").size());
		assertNull(wad.byName("playpal"), "lookups want upper case");
		int[] palette = wad.palette();
		assertEquals(256, palette.length);
		// Only the alpha byte is checked, so the first colour must be opaque whatever its RGB.
		assertEquals(0xFF000000, palette[0] & 0xFF000000);

		Patch bar = Patch.decode(wad.readLump(wad.byName("STBAR")), palette);
		assertEquals(320, bar.width);
		assertEquals(32, bar.height);
		assertEquals(0, bar.leftOffset);
		assertEquals(0, bar.topOffset);
		assertEquals(320 * 32, bar.argb.length);
	}

	@Test
	void refusesWhatIsNotAWadOrAPatch() {
		assertThrows(IOException.class, () -> WadFile.read(new byte[11], "short"));
		assertThrows(IOException.class, () -> WadFile.read("XWAD\0\0\0\0\0\0\0\0".getBytes(), "magic"));
		// A directory of one entry at offset 12 needs 16 more bytes than the header alone.
		assertThrows(IOException.class, () -> WadFile.read("PWAD\1\0\0\0\14\0\0\0".getBytes(), "dir"));
		assertThrows(IllegalArgumentException.class, () -> Patch.decode(new byte[8], new int[256]));
	}

	@Test
	void patchPostsLandOnTheirRowsAndGapsStayClear() {
		// One column, four rows: a post of two pixels from row 1, palette indices 5 and 6.
		byte[] lump = {1, 0, 4, 0, -2, -1, -1, -1, 12, 0, 0, 0, 1, 2, 0, 5, 6, 0, (byte) 0xFF};
		int[] palette = new int[256];
		palette[5] = 0xFF000005;
		palette[6] = 0xFF000006;
		Patch p = Patch.decode(lump, palette);
		assertEquals(-2, p.leftOffset);
		assertEquals(-1, p.topOffset);
		// Rows 0 and 3 fall outside the post and stay 0, which has zero alpha.
		assertEquals(0, p.argb[0]);
		assertEquals(0xFF000005, p.argb[1]);
		assertEquals(0xFF000006, p.argb[2]);
		assertEquals(0, p.argb[3]);
	}
}
