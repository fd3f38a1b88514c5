package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.client.MarineSprite;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public abstract class MarineAvatarMixin {
	/**
	 * A player this client knows as a marine is drawn as the marine sprite with his name over it,
	 * in place of the player model. Without a sprite to draw, the model stays.
	 */
	@Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;"
			+ "Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
			at = @At("HEAD"), cancellable = true)
	private void jalvalix$drawMarine(AvatarRenderState state, PoseStack pose, SubmitNodeCollector collector,
			CameraRenderState camera, CallbackInfo ci) {
		if (!MarineMode.clientIsMarine(state.id) || !MarineSprite.submit(state, pose, collector, camera)) {
			return;
		}
		if (state.nameTag != null) {
			((EntityRendererInvoker) (Object) this).jalvalix$submitNameDisplay(state, pose, collector, camera);
		}
		ci.cancel();
	}
}
