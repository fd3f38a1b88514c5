/*
 * Serves sound buffers for the locations the loaded WAD covers, ahead of the normal loading in
 * SoundBufferLibrary. The injection runs at the head of getCompleteBuffer and asks DoomWadSounds
 * for a PCM sample for the location; only when there is one does it build a buffer from it and
 * return that.
 */
package com.jalvalix.mixin;

import com.jalvalix.client.DoomWad;
import com.jalvalix.client.DoomWadSounds;
import com.mojang.blaze3d.audio.SoundBuffer;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundBufferLibrary.class)
public class WadSoundBufferMixin {
	/**
	 * A sound file the WAD supplies is served from its sample; any other falls through to the
	 * normal load.
	 */
	@Inject(method = "getCompleteBuffer", at = @At("HEAD"), cancellable = true)
	private void jalvalix$wadBuffer(Identifier location, CallbackInfoReturnable<CompletableFuture<SoundBuffer>> cir) {
		DoomWad.Pcm pcm = DoomWadSounds.pcmFor(location);
		if (pcm != null) {
			// Setting the return value cancels the rest of the method, and the future handed back
			// is already complete.
			cir.setReturnValue(CompletableFuture.completedFuture(DoomWadSounds.buffer(pcm)));
		}
	}
}
