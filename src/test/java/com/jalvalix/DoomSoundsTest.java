/*
 * Checks that starting a sound at a block sends one origin-sound payload to a nearby client and
 * nothing to a far one.
 */
package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;

import standin.Wire;

class DoomSoundsTest {
	@Test
	void aBlockSoundReachesTheClientsWithinEarshotOnly() {
		ServerPlayer player = Scene.player(1900.5, 0.5, false);
		BlockPos near = new BlockPos(1930, 64, 0);
		DoomSounds.start(player.level(), near, DoomSounds.BAREXP, SoundSource.BLOCKS, 0.5f);
		var sent = (OriginSoundPayload) ((ClientboundCustomPayloadPacket) Wire.CLIENT_QUEUE.remove().packet()).payload();
		// The payload holds the block as a packed long, the sound's index, the source ordinal and
		// the volume, then the block's centre: 1930 + 0.5, 64 + 0.5, 0 + 0.5.
		assertEquals(new OriginSoundPayload(true, near.asLong(), DoomSounds.indexOf(DoomSounds.BAREXP),
				(byte) SoundSource.BLOCKS.ordinal(), 0.5f, 1930.5f, 64.5f, 0.5f), sent);
		// The player stands at x 1900.5, so the first block, 29.5 blocks away, is heard, and this
		// one, 40.5 blocks away, is not.
		DoomSounds.start(player.level(), new BlockPos(1941, 64, 0), DoomSounds.BAREXP, SoundSource.BLOCKS, 0.5f);
		assertTrue(Wire.CLIENT_QUEUE.isEmpty());
	}
}
