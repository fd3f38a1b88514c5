/*
 * Replaces vanilla view bobbing for marines. The start and end of item-in-hand rendering set and
 * clear a flag, so each bobView call can tell whether it is bobbing the held item or the world.
 */
package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.client.DoomView;
import com.jalvalix.client.DoomWeaponHud;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class CameraBobMixin {
    /**
     * Static and shared by all renderers. It is true only between the head and the return of
     * renderItemInHand.
     */
    @Unique private static boolean jalvalix$handPass = false;

    @Inject(method = "renderItemInHand", at = @At("HEAD"))
    private void jalvalix$handBegins(CameraRenderState cameraState, float partial, Matrix4fc projection, CallbackInfo ci) {
        jalvalix$handPass = true;
    }

    @Inject(method = "renderItemInHand", at = @At("RETURN"))
    private void jalvalix$handEnds(CameraRenderState cameraState, float partial, Matrix4fc projection, CallbackInfo ci) {
        jalvalix$handPass = false;
    }

    @Inject(method = "bobView", at = @At("HEAD"), cancellable = true)
    private void jalvalix$noVanillaBob(CameraRenderState cameraState, PoseStack poseStack, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        Entity camera = mc.getCameraEntity();
        if (camera == null || !MarineMode.isMarine(camera)) return;
        // During the hand pass, vanilla bob still applies unless the weapon sprite is up.
        if (jalvalix$handPass) {
            if (DoomWeaponHud.pspriteUp()) ci.cancel();
            return;
        }
        // In the world pass, vanilla bob is always cancelled. Only the local player's own camera
        // gets the DoomView offset, moved down by that many blocks at this frame's partial tick.
        if (camera == mc.player) {
            poseStack.translate(0, -DoomView.offsetBlocks(mc.getDeltaTracker().getGameTimeDeltaPartialTick(true)), 0);
        }
        ci.cancel();
    }
}
