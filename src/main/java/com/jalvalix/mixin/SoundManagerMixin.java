/*
 * Makes the sound manager accept any sound whose path has decoded PCM data in DoomWadSounds, so
 * sounds that have that data pass validation instead of being checked against the resource
 * provider.
 */
package com.jalvalix.mixin;

import com.jalvalix.client.DoomWadSounds;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundManager.class)
public class SoundManagerMixin {
	@Inject(method = "validateSoundResource", at = @At("HEAD"), cancellable = true)
	private static void jalvalix$acceptWadSound(Sound sound, Identifier eventLocation,
			ResourceProvider provider, CallbackInfoReturnable<Boolean> cir) {
		// A null result leaves the callback untouched, so vanilla validation runs; setting a
		// return value on this cancellable hook skips the vanilla body.
		if (DoomWadSounds.pcmFor(sound.getPath()) != null) {
			cir.setReturnValue(true);
		}
	}
}
