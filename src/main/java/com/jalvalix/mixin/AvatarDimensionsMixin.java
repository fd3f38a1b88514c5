/*
 * Sets a marine's standing eye height to the one DoomFeel gives, leaving other poses and
 * non-marines as vanilla computes them.
 */
package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.doom.DoomFeel;

import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Avatar.class)
public abstract class AvatarDimensionsMixin {
    private static final float JALVALIX$SAME_EYE = 0.0001F;

    @Inject(method = "getDefaultDimensions", at = @At("RETURN"), cancellable = true)
    private void jalvalix$doomEye(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        Avatar self = (Avatar) (Object) this;
        if (pose != Pose.STANDING || !MarineMode.isMarine(self)) return;
        EntityDimensions vanilla = cir.getReturnValue();
        float eye = DoomFeel.eyeHeightBlocks();
        // The result is replaced only when it differs by more than the tolerance, so an equal
        // height keeps vanilla's dimensions object.
        if (Math.abs(vanilla.eyeHeight() - eye) > JALVALIX$SAME_EYE) cir.setReturnValue(vanilla.withEyeHeight(eye));
    }
}
