package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalvalix.GameBoot;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Music played from the manual's music page (client chapter, music tab) and stopped. */
class MusicTest {
	@Test
	void aTrackClickedOnTheMusicPagePlaysAndPlayStopsIt() throws InterruptedException {
		GameBoot.host();
		try {
			GameBoot.type("key key.jalvalix.manual", "tick", "click 30 178", "click 245 38", "click 220 152");
			// The synthesizer opens on a thread of its own, onto the stand-in's sound device.
			for (int i = 0; i < 200 && MidiPlayer.playing() == null; i++)
				Thread.sleep(50);
			assertNotNull(MidiPlayer.playing(), MidiPlayer.status());
			assertEquals("D_RUNNIN", MidiPlayer.playing().lump());
			GameBoot.type("click 133 96");
			assertNull(MidiPlayer.playing());
			assertNull(MidiPlayer.wanted());
		} finally {
			Minecraft.getInstance().gui.screen().onClose();
		}
	}
}
