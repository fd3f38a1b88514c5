package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.Report;

/** A look setting turned on at the manual's LOOK page reaches the post pass of each frame, through the game renderer's hook. */
class DoomLookTest {
	/** The passes one frame draws. */
	private static List<String> frame() {
		Report.clear();
		GameBoot.type("shot target/look.png");
		return Report.lines().stream().filter(l -> l.startsWith("draw ")).toList();
	}

	@Test
	void thePaletteClickedOnRunsThePassAndClickedOffStopsIt() {
		GameBoot.type("key key.jalvalix.manual", "tick 1", "click 30 180");
		try {
			GameBoot.type("click 197 133");
			List<String> drawn = frame();
			assertEquals(2, drawn.size(), drawn.toString());
			assertTrue(Pattern.matches("draw jalvalix:pipeline/doom_look into jalvalix:doom look / color 427x240, DoomLook .*"
					+ " Switches \\S+ 1\\.0 .*", drawn.get(0)), "the palette is on in the pass's uniforms: " + drawn.get(0));
			assertEquals("draw jalvalix:pipeline/doom_look_blit into Main / color 427x240", drawn.get(1));
			GameBoot.type("click 197 133");
			assertEquals(List.of(), frame());
		} finally {
			LookConfig.setPalette(false);
			GameBoot.type("key escape");
		}
	}
}
