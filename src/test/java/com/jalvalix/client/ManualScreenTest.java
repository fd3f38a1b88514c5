/*
 * Works the field manual as a player would, typing key presses, clicks at GUI points and text. It
 * then reads the server's player and game rules, the sound report and drawn pixels. Each test
 * leaves the manual closed through close() and puts back what it changed: marine mode, the colour,
 * the griefing rule and operator rights.
 */
package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.MarineColor;
import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.Scene;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Frame;
import standin.Host;
import standin.Report;

/** The field manual, opened with its key and worked with clicks, keys and typed text (GUI coordinates of the 427 x 240 frame). */
class ManualScreenTest {
	private static final Host host = GameBoot.host();

	/** Opens the manual on its cover and clicks the chapter on its left (y: marine 57, enemy 143, rules 161). */
	private static void chapter(int y) {
		GameBoot.type("key key.jalvalix.manual", "tick", "click 30 " + y, "tick");
	}

	@AfterEach
	void close() {
		// Runs after every test and is also called from finally blocks, so a screen left open by a
		// failed step does not carry into the next test.
		Screen open = Minecraft.getInstance().gui.screen();
		if (open != null)
			open.onClose();
	}

	@Test
	void theManualOpensWithMTurnsAPageAndItsMarineKeyMakesAndUnmakesTheMarine() {
		boolean marine = MarineMode.isMarine(host.player);
		GameBoot.type("key m", "tick");
		assertInstanceOf(ManualScreen.class, Minecraft.getInstance().gui.screen());
		// The right arrow turns from the cover to the marine page, where the key at (150, 178)
		// toggles marine mode, so a second click restores it.
		GameBoot.type("key right", "click 150 178", "tick 2");
		assertEquals(!marine, MarineMode.isMarine(host.player), "the cover turned to the marine page, whose key was clicked");
		GameBoot.type("click 150 178", "tick 2");
		assertEquals(marine, MarineMode.isMarine(host.player));
		GameBoot.type("key key.jalvalix.manual");
		assertNull(Minecraft.getInstance().gui.screen());
	}

	@Test
	void aRuleLampASwatchAndAHexEntryReachTheServerAndAHexThatIsNoColourIsRefused() {
		int colour = MarineMode.colourOf(host.player);
		try {
			chapter(161);
			GameBoot.type("click 115 192", "tick");
			assertTrue(host.server.overworld().getGameRules().get(MarineRules.MARINE_GRIEFING));
			GameBoot.type("click 115 192", "tick");
			assertFalse(host.server.overworld().getGameRules().get(MarineRules.MARINE_GRIEFING));

			// The marine chapter's colour tab: the red swatch, then the hex box.
			GameBoot.type("click 30 57", "click 240 38", "click 403 173", "tick");
			assertEquals(MarineColor.RED, MarineMode.colourOf(host.player));
			GameBoot.type("click 297 193", "type #3050c0ff", "key enter", "tick");
			assertEquals(0x3050C0, MarineMode.colourOf(host.player));
			Report.clear();
			// "12" is no colour: the colour stays 0x3050C0 and the refusal sound dsnoway is
			// reported.
			GameBoot.type("click 297 193", "type 12", "key enter", "tick");
			assertEquals(0x3050C0, MarineMode.colourOf(host.player));
			assertTrue(Report.lines().contains("sound jalvalix:doom.dsnoway"));
		} finally {
			close();
			GameBoot.type("/gamerule jalvalix:marine_griefing false");
			MarineMode.setColour(host.player, colour);
		}
	}

	@Test
	void aRuleLampIsDeadToANonOp() {
		// A second player joins so that someone can run /op in finally and give the host player
		// back the rights /deop takes.
		ServerPlayer admin = Scene.joined("Admin", 0.5, false);
		try {
			GameBoot.type("/deop @s", "tick");
			chapter(161);
			Report.clear();
			GameBoot.type("click 115 192", "tick");
			assertFalse(host.server.overworld().getGameRules().get(MarineRules.MARINE_GRIEFING));
			assertTrue(Report.lines().stream().noneMatch(line -> line.startsWith("sound")), "neither a switch nor a grunt");
		} finally {
			close();
			Scene.run(admin, "/op " + host.player.getName().getString());
			host.server.getPlayerList().remove(admin);
		}
	}

	/** The pixels around the cast monster. */
	private static int[] cast() {
		BufferedImage frame = Frame.draw().standin$image();
		// Reads a 70 x 75 block from (150, 130) row by row, with a scan width of 70; the click at
		// (183, 175) in the next test falls inside it.
		return frame.getRGB(150, 130, 70, 75, null, 0, 70);
	}

	@Test
	void aCastPageWalksItsMonsterAndAClickOnItKillsIt() {
		chapter(143);
		int[] first = cast();
		GameBoot.type("tick 6");
		// Six ticks must change those pixels as the monster walks; clicking on it then reports
		// dspodth1.
		assertFalse(Arrays.equals(first, cast()), "the zombieman walks");
		Report.clear();
		GameBoot.type("click 183 175", "tick 3");
		assertTrue(Report.lines().contains("sound jalvalix:doom.dspodth1"));
	}
}
