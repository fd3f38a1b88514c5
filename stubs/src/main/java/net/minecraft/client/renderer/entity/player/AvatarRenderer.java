package net.minecraft.client.renderer.entity.player;

/**
 * Stand-in for Minecraft's AvatarRenderer: draws a player. Its state tells the pose, the turn (the
 * head with the player's yaw), the swing, the hurt and dying time, the walk and the name (not for
 * the camera's own player); the model is submitted as one quad of the default skin, then the name.
 */

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer<T extends Avatar> extends EntityRenderer<T, AvatarRenderState> {
	private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");
	/** Ticks a swing lasts. */
	private static final float SWING_TICKS = 6f;

	public AvatarRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public AvatarRenderState createRenderState() {
		return new AvatarRenderState();
	}

	@Override
	public void extractRenderState(T avatar, AvatarRenderState state, float partialTick) {
		super.extractRenderState(avatar, state, partialTick);
		state.id = avatar.getId();
		state.pose = avatar.getPose();
		state.bodyRot = avatar.yBodyRot;
		state.yRot = avatar.getYRot() - avatar.yBodyRot;
		state.xRot = avatar.getXRot();
		state.isFallFlying = avatar.isFallFlying();
		state.isInWater = avatar.isInWater();
		state.attackTime = avatar.swinging ? (avatar.swingTime + partialTick) / SWING_TICKS : 0f;
		state.deathTime = avatar.deathTime > 0 ? avatar.deathTime + partialTick : 0f;
		state.hasRedOverlay = avatar.hurtTime > 0 || avatar.deathTime > 0;
		state.walkAnimationSpeed = Math.min(1f, (float) Math.hypot(avatar.getX() - avatar.xo, avatar.getZ() - avatar.zo) * 4f);
		state.nameTag = avatar == Minecraft.getInstance().getCameraEntity() ? null : avatar.getName();
	}

	@Override
	public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		float half = state.boundingBoxWidth / 2f, height = state.boundingBoxHeight;
		collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(SKIN), (pose, vertices) -> {
			vertices.addVertex(pose, -half, 0f, 0f);
			vertices.addVertex(pose, half, 0f, 0f);
			vertices.addVertex(pose, half, height, 0f);
			vertices.addVertex(pose, -half, height, 0f);
		});
		super.submit(state, poseStack, collector, camera);
	}
}
