/*
 * Exposes EntityRenderer's submitNameDisplay, so a render state's name display can be submitted
 * from outside the renderer.
 */
package com.jalvalix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(EntityRenderer.class)
public interface EntityRendererInvoker {
    @Invoker("submitNameDisplay")
    void jalvalix$submitNameDisplay(EntityRenderState renderState, PoseStack poseStack,
                                    SubmitNodeCollector nodeCollector, CameraRenderState cameraState);
}
