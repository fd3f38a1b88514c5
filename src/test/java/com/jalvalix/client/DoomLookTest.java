package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvalix.GameBoot;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Report;

/** C14: a look setting turned on at the manual's LOOK page reaches the post pass of each frame, through the game renderer's hook. */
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
			assertEquals(List.of("draw jalvalix:pipeline/doom_look into jalvalix:doom look / color 427x240",
					"draw jalvalix:pipeline/doom_look_blit into Main / color 427x240"), frame());
			GameBoot.type("click 197 133");
			assertEquals(List.of(), frame());
		} finally {
			LookConfig.setPalette(false);
			GameBoot.type("key escape");
		}
	}
}
