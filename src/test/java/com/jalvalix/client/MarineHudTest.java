package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.Scene;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import standin.Frame;
import standin.Host;

/** The marine's HUD in the frame: the status bar with its counts, the raised weapon, the palette flashes. */
class MarineHudTest {
	private static final Host host = GameBoot.host();

	private static BufferedImage frame() {
		return Frame.draw().standin$image();
	}

	private static int alpha(BufferedImage frame, int x, int y) {
		return frame.getRGB(x, y) >>> 24;
	}

	/** Whether any pixel of [x0, x1) x [y0, y1) is opaque: the weapon sprite, wherever its bob has it. */
	private static boolean opaque(BufferedImage frame, int x0, int x1, int y0, int y1) {
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (alpha(frame, x, y) == 255)
					return true;
		return false;
	}

	/** Whether any pixel of the row band [y0, y1) within [x0, x1) is the yellow of the small digits. */
	private static boolean yellow(BufferedImage frame, int x0, int x1, int y0, int y1) {
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++) {
				int rgb = frame.getRGB(x, y);
				if ((rgb >> 16 & 255) > 180 && (rgb >> 8 & 255) > 150 && (rgb & 255) < 150)
					return true;
			}
		return false;
	}

	@Test
	void aMarinesFrameShowsTheStatusBarWithEachAmmoCountAndMaximumAndTheRaisedWeapon() {
		Scene.player(40600.5, 0.5, false);
		GameBoot.type("tick 1");
		BufferedImage plain = frame();
		int w = plain.getWidth(), h = plain.getHeight();
		assertEquals(0, alpha(plain, 5, h - 5), "no status bar for a player");
		// Earlier scenes may have spent this life's kit, so the pistol and bullets are handed over;
		// the once-a-second layout may move them before the pistol comes up.
		GameBoot.type("/marine", "/give jalvalix:pistol", "/give jalvalix:bullet 50", "tick 80");
		try {
			BufferedImage marine = frame();
			assertEquals(255, alpha(marine, 5, h - 5), "the status bar");
			assertTrue(opaque(marine, w / 2 - 20, w / 2 + 20, h / 2, MarineStatusLayout.barTop(w, h)), "the pistol, raised");
			// The bullets row of the counts panel: the count right-aligned at 40 units into it,
			// the maximum at 66.
			float sx = MarineStatusLayout.sx(w, h), sy = MarineStatusLayout.sy(w, h);
			int counts = MarineStatusLayout.blocks(w, h).countsX();
			int y0 = MarineStatusLayout.barTop(w, h) + Math.round(5 * sy), y1 = y0 + Math.round(6 * sy);
			assertTrue(yellow(marine, counts + Math.round(32 * sx), counts + Math.round(40 * sx), y0, y1), "the count");
			assertTrue(yellow(marine, counts + Math.round(58 * sx), counts + Math.round(66 * sx), y0, y1), "the maximum");
		} finally {
			GameBoot.type("/marine", "tick 1");
		}
	}

	@Test
	void experienceGivenByXpAddFillsTheMarinesGaugeAndShowsHisLevel() {
		Scene.player(40800.5, 0.5, false);
		GameBoot.type("/marine", "/xp add @s 3 levels", "/xp add @s 10 points", "tick 1");
		try {
			BufferedImage frame = frame();
			int w = frame.getWidth();
			// The gauge, 184 px from w / 2 - 92, fills 10 / 13 of its 180 inner px, to w / 2 + 48.
			assertNotEquals(frame.getRGB(w / 2 + 70, 5), frame.getRGB(w / 2 - 60, 5), "10 of the 13 points level 3 needs");
			assertTrue(opaque(frame, w / 2 - 10, w / 2 + 10, 11, 21), "the level under the gauge");
		} finally {
			GameBoot.type("/xp add @s -3 levels", "/xp add @s -10 points", "/marine", "tick 1");
		}
	}

	@Test
	void damageTintsTheViewRedAndAPickupWithTheBonusTint() {
		Scene.player(40700.5, 0.5, false);
		GameBoot.type("/marine", "tick 1");
		try {
			host.player.setHealth(host.player.getHealth() - 6);
			GameBoot.type("tick 1");
			int hurt = frame().getRGB(5, 5);
			assertTrue(hurt >>> 24 > 0 && (hurt >> 16 & 255) > 200 && (hurt >> 8 & 255) < 50, Integer.toHexString(hurt));
			GameBoot.type("tick 60", "/summon jalvalix:pickup 40700.5 64 0.5", "tick 1");
			int bonus = frame().getRGB(5, 5);
			assertTrue(bonus >>> 24 > 0 && (bonus >> 16 & 255) == (bonus >> 8 & 255), Integer.toHexString(bonus));
		} finally {
			host.player.setHealth(20);
			GameBoot.type("/marine", "tick 1");
		}
	}
}
