/*
 * Draws every DoomMonster as an upright billboard of its info's sprite, with the frame letter
 * taken from its current MobjState. extractRenderState copies the prefix, frame, bright and shadow
 * flags and synced yaw into a State. submit turns those flags into a light value and an alpha,
 * then hands them to MarineSprite.submitSprite before the base submit. The culling box is widened
 * the same way as for missiles.
 */
package com.jalvalix.client;

import com.jalvalix.doom.MobjState;
import com.jalvalix.entity.DoomMonster;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.AABB;

/**
 * The DOOM bestiary as billboards: every monster is the wad sprite of its current state.
 */
public class DoomMonsterRenderer extends EntityRenderer<DoomMonster, DoomMonsterRenderer.State> {
    /** Blocks of culling slack around the monster's box, covering the sprite. */
    private static final double CULL_SLACK = 2.5;
    /** Fullbright light coords: sky light 15 + block light 15. */
    private static final int FULLBRIGHT = 15 << 20 | 15 << 4;
    /** The shadow flag's translucency: the ground shows faintly through the sprite. */
    private static final int SHADOW_ALPHA = 90;

    /**
     * Per-frame snapshot passed from extractRenderState to submit; bright and shadow select light
     * and translucency at draw time.
     */
    public static class State extends EntityRenderState {
        public String prefix = "";
        public char frame;
        public boolean bright;
        public boolean shadow;
        public float yaw;
    }

    public DoomMonsterRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(DoomMonster mob, State state, float partialTicks) {
        super.extractRenderState(mob, state, partialTicks);
        // The state is read once so the frame and bright flag come from the same MobjState.
        MobjState st = mob.state();
        state.prefix = mob.info.sprite();
        state.frame = st.frame();
        state.bright = st.bright();
        state.shadow = mob.info.shadow();
        state.yaw = mob.syncedYaw();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Bright frames use FULLBRIGHT, which is 15 << 20 | 15 << 4 = 15728640 + 240 = 15728880;
        // other frames use the world's light. Shadow monsters draw at alpha 90 out of 255, and all
        // others draw fully opaque.
        MarineSprite.submitSprite(poseStack, collector, camera, state.x, state.z, state.yaw,
            MarineSprite.Shape.UPRIGHT, state.prefix, state.frame,
            state.bright ? FULLBRIGHT : state.lightCoords, true, state.shadow ? SHADOW_ALPHA : 255);
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(DoomMonster mob) {
        // Inflating by 2.5 on every side grows the box by 5 blocks per axis, so a sprite larger
        // than the hitbox stays drawn until it is truly off screen.
        return mob.getBoundingBox().inflate(CULL_SLACK);
    }
}
