/*
 * Skips the entity-damage phase of explosions built with a crater calculator, so those explosions
 * only work on blocks.
 */
package com.jalvalix.mixin;

import com.jalvalix.weapons.BlockDamage;

import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.ServerExplosion;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerExplosion.class)
public abstract class ExplosionEntitiesMixin {
    @Final @Shadow private ExplosionDamageCalculator damageCalculator;

    @Inject(method = "hurtEntities()V", at = @At("HEAD"), cancellable = true)
    private void jalvalix$craterTouchesNothingAlive(CallbackInfo ci) {
        if (damageCalculator instanceof BlockDamage.CraterCalculator) ci.cancel();
    }
}
