/*
 * Holds a crouching marine's step height at a fixed value by answering maxUpStep before vanilla
 * computes it; other entities, and marines not holding sneak, keep the vanilla value.
 */
package com.jalvalix.mixin;

import com.jalvalix.MarineMode;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fixes a crouching marine's step height.
 */
@Mixin(LivingEntity.class)
public abstract class LivingStepMixin {

    /**
     * Step height in blocks returned while a marine sneaks.
     */
    private static final float SNEAK_STEP = 0.6F;

    @Inject(method = "maxUpStep()F", at = @At("HEAD"), cancellable = true)
    private void jalvalix$noStepWhileCrouching(CallbackInfoReturnable<Float> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        // isShiftKeyDown follows the sneak input, so the override lasts only while that input is
        // held.
        if (self instanceof Player player && player.isShiftKeyDown() && MarineMode.isMarine(player)) {
            cir.setReturnValue(SNEAK_STEP);
        }
    }
}
