/*
 * Stops marines from sprinting by making canSprint answer false for them; every other player
 * reaches the vanilla check.
 */
package com.jalvalix.mixin;

import com.jalvalix.MarineMode;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerPoseMixin {

    /**
     * A marine never sprints.
     */
    @Inject(method = "canSprint()Z", at = @At("HEAD"), cancellable = true)
    private void jalvalix$noSprint(CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because, to the compiler, the mixin class is not a
        // Player.
        if (MarineMode.isMarine((Player) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
