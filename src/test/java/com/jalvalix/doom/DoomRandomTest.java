/*
 * pRandom must walk one fixed table in turn, wrap after 256 draws and keep its position per
 * instance. damage and the spread helpers must take their draws in order from that same stream.
 */
package com.jalvalix.doom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DoomRandomTest {
	@Test
	void drawsTheTableInTurnAndWrapsAfter256() {
		var r = new DoomRandom();
		assertEquals(8, r.pRandom());
		assertEquals(109, r.pRandom());
		// After the two draws above, 252 more bring the count to 254, so the next draw is the
		// 255th and the one after it is the 256th, where the table wraps.
		for (int i = 2; i < 254; i++)
			r.pRandom();
		assertEquals(249, r.pRandom());
		assertEquals(0, r.pRandom(), "index 0 comes round again after the last entry");
		assertEquals(8, new DoomRandom().pRandom(), "each instance is its own stream");
	}

	@Test
	void damageAndSpreadFollowDoomsFormulas() {
		var r = new DoomRandom();
		// Draw 8: (8 % 3 + 1) * 5.
		assertEquals(15, r.damage(3, 5));
		// Draws 109 and 220: -111 << 18 of a 2^32 turn.
		assertEquals(-111 * 262144 * 360.0 / 4294967296.0, r.spreadDegrees(18), 1e-9);
		// Draws 222 and 241: -19 << 5 in 16.16.
		assertEquals(-19 * 32 / 65536.0, r.spreadSlope(5), 1e-12);
	}
}
