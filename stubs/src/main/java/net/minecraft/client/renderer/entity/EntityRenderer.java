package net.minecraft.client.renderer.entity;

/**
 * Stand-in for Minecraft's EntityRenderer: extracts an entity's render state (interpolated
 * position, age, box, light, name) and submits it; the base submits only the name display.
 */

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
	/** Entities whose culling box is farther than this from the camera are not drawn. */
	private static final double RENDER_DISTANCE = 128.0;

	protected EntityRenderer(EntityRendererProvider.Context context) {
	}

	public abstract S createRenderState();

	public final S createRenderState(T entity, float partialTick) {
		S state = createRenderState();
		extractRenderState(entity, state, partialTick);
		return state;
	}

	public boolean shouldRender(T entity, Vec3 camera) {
		return getBoundingBoxForCulling(entity).distanceToSqr(camera) <= RENDER_DISTANCE * RENDER_DISTANCE;
	}

	protected AABB getBoundingBoxForCulling(T entity) {
		return entity.getBoundingBox();
	}

	public void extractRenderState(T entity, S state, float partialTick) {
		state.entityType = entity.getType();
		state.x = Mth.lerp(partialTick, entity.xo, entity.getX());
		state.y = Mth.lerp(partialTick, entity.yo, entity.getY());
		state.z = Mth.lerp(partialTick, entity.zo, entity.getZ());
		state.ageInTicks = entity.tickCount + partialTick;
		state.boundingBoxWidth = entity.getBbWidth();
		state.boundingBoxHeight = entity.getBbHeight();
		state.isPassenger = entity.isPassenger();
		BlockPos pos = entity.blockPosition();
		state.lightCoords = getBlockLightLevel(entity, pos) << 4 | getSkyLightLevel(entity, pos) << 20;
		state.nameTag = entity.hasCustomName() ? entity.getName() : null;
	}

	/** The stand-in's world has no light sources. */
	protected int getBlockLightLevel(T entity, BlockPos pos) {
		return 0;
	}

	/** The stand-in's world is lit by the sky everywhere. */
	protected int getSkyLightLevel(T entity, BlockPos pos) {
		return 15;
	}

	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		if (state.nameTag != null)
			submitNameDisplay(state, poseStack, collector, camera);
	}

	/** The name above the entity, handed in as a name tag. */
	protected void submitNameDisplay(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		collector.submitNameTag(poseStack, state.nameTag, state.lightCoords, camera);
	}
}
