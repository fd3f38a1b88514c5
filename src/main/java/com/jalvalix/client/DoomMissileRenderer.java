/*
 * Draws a DoomMissile as an upright wad-sprite billboard. extractRenderState copies the yaw,
 * sprite prefix and frame letter into a State. While the missile is exploding it uses the death
 * animation; otherwise it uses the flight animation, looped. submit passes that State to
 * MarineSprite.submitSprite and then runs the base submit. Block light is fixed at 15, and the
 * culling box is widened so the sprite is not dropped early.
 */
package com.jalvalix.client;

import com.jalvalix.doom.DoomClock;
import com.jalvalix.entity.DoomMissile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * A {@link DoomMissile} draws as its wad sprite at full block light, its death animation
 * playing out in place.
 */
public class DoomMissileRenderer extends EntityRenderer<DoomMissile, DoomMissileRenderer.State> {
    /** Blocks of culling slack around the missile's box, covering the sprite. */
    private static final double CULL_SLACK = 2.5;

    /**
     * Per-frame snapshot filled by extractRenderState and read by submit; prefix starts empty so a
     * fresh State is usable before any extraction.
     */
    public static class State extends EntityRenderState {
        public String prefix = "";
        public char frame;
        public float yaw;
    }

    public DoomMissileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(DoomMissile missile, State state, float partialTicks) {
        super.extractRenderState(missile, state, partialTicks);
        state.yaw = missile.getYRot();
        DoomMissile.Kind kind = missile.kind();
        if (missile.exploding()) {
            state.prefix = kind.death().prefix();
            // The death frame is indexed by the missile's deathTic rather than by its tickCount,
            // so the explosion is timed separately from the missile's age.
            state.frame = kind.death().once(missile.deathTic());
        } else {
            state.prefix = kind.flight().prefix();
            // Flight frames loop on DOOM's tic clock.
            state.frame = kind.flight().loop((int) DoomClock.tics(missile.tickCount + partialTicks));
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Position comes from the extracted state's x and z; lightCoords is the value the base
        // renderer derived, which includes the block light of 15 reported below.
        MarineSprite.submitSprite(poseStack, collector, camera, state.x, state.z, state.yaw, MarineSprite.Shape.UPRIGHT, state.prefix, state.frame, state.lightCoords, false);
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected int getBlockLightLevel(DoomMissile missile, BlockPos pos) {
        // Returning 15 at every position keeps the missile lit even in dark spaces.
        return 15;
    }

    @Override
    protected AABB getBoundingBoxForCulling(DoomMissile missile) {
        // Inflating by 2.5 on every side makes the box 5 blocks larger on each axis, so a sprite
        // wider than the hitbox is not culled while still visible.
        return missile.getBoundingBox().inflate(CULL_SLACK);
    }
}
