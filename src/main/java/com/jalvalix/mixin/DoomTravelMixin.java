package com.jalvalix.mixin;

import com.jalvalix.client.DoomPhysics;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class DoomTravelMixin {
	/**
	 * The local player's travel: the DOOM kernel moves it first, and the ordinary travel runs only
	 * on the ticks the kernel hands back.
	 */
	@Inject(method = "travel", at = @At("HEAD"), cancellable = true)
	private void jalvalix$doomTravel(Vec3 input, CallbackInfo ci) {
		if ((Object) this instanceof LocalPlayer player && DoomPhysics.travel(player, input)) {
			ci.cancel();
		}
	}
}
