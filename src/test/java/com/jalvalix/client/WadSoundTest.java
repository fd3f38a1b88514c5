/*
 * Plays the pistol sound event through the sound manager and checks that it is active. It then
 * loads the complete buffer for the .ogg id from a new SoundBufferLibrary and compares its rate,
 * channel count and size with the PCM that DoomWad gives for the same lump.
 */
package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomSounds;
import com.jalvalix.GameBoot;
import com.mojang.blaze3d.audio.SoundBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** A DOOM sound event plays from the WAD's sample, served to the sound engine as its buffer. */
class WadSoundTest {
	@Test
	void aDoomSoundPlaysFromTheWadSampleAsAnUnsigned8BitMonoBuffer() {
		GameBoot.host();
		SoundManager sounds = Minecraft.getInstance().getSoundManager();
		SimpleSoundInstance sound = SimpleSoundInstance.forUI(DoomSounds.PISTOL, 1f);
		sounds.play(sound);
		try {
			assertTrue(sounds.isActive(sound), "sounds.json names the file, it passes the check and its buffer loads");
			SoundBuffer buffer = new SoundBufferLibrary()
					.getCompleteBuffer(Identifier.parse("jalvalix:sounds/doom/dspistol.ogg")).join();
			DoomWad.Pcm pcm = DoomWad.sound("dspistol");
			assertEquals(pcm.sampleRate(), buffer.format().getSampleRate());
			assertEquals(1, buffer.format().getChannels());
			// Remaining bytes equal to the sample count means one byte per sample; with one
			// channel, that is the 8-bit mono the test name asks for.
			assertEquals(pcm.samples().length, buffer.data().remaining());
		} finally {
			// Stopped in finally so the sound does not carry over into later tests.
			sounds.stop(sound);
		}
	}
}
