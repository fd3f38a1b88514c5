package com.jalvalix.mixin;

import com.jalvalix.client.DoomLook;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The DOOM look's hook: the world projection handed in from the level render, and the look posted
 * onto the main target after the level, before the GUI.
 */
@Mixin(GameRenderer.class)
public abstract class DoomLookMixin {
    @ModifyArg(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLevel(Lnet/minecraft/client/DeltaTracker;Lnet/minecraft/client/renderer/state/level/CameraRenderState;Lorg/joml/Matrix4fc;)V"))
    private Matrix4fc jalvalix$worldProjection(Matrix4fc projection) {
        DoomLook.projection(projection);
        return projection;
    }

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void jalvalix$doomLook(DeltaTracker deltaTracker, CallbackInfo ci) {
        DoomLook.apply(Minecraft.getInstance().getMainRenderTarget());
    }
}
