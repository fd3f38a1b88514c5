package com.jalvalix.client;

import com.jalvalix.entity.VileFire;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * Draws the Arch-Vile's fire as an upright "fire" sprite.
 *
 * <p>The frame is not animated here: each render takes the letter from {@link VileFire#frameChar()}
 * and draws that frame. The block light is always full.
 */
public class VileFireRenderer extends EntityRenderer<VileFire, VileFireRenderer.State> {

    /**
     * Holds the frame letter copied from the entity, so submit never reads the entity.
     */
    public static class State extends EntityRenderState {
        /** the sprite frame letter from {@link VileFire#frameChar()}. */
        public char frame;
    }

    public VileFireRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(VileFire entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Read once per frame here. The letter shown is whatever the entity reports at extraction.
        state.frame = entity.frameChar();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        MarineSprite.submitSprite(poseStack, collector, camera, state.x, state.z, 0.0F, MarineSprite.Shape.UPRIGHT,
            "fire", state.frame, state.lightCoords, true);
        // The sprite is submitted before the default entity submission.
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected int getBlockLightLevel(VileFire entity, BlockPos pos) {
        // 15 is the top of the block-light scale, so the fire draws fully lit in any surroundings.
        return 15;
    }

    @Override
    protected AABB getBoundingBoxForCulling(VileFire entity) {
        // Culls against a box 2.5 blocks larger on every side than the hitbox, keeping the sprite
        // while only that margin is in view.
        return entity.getBoundingBox().inflate(2.5);
    }
}
