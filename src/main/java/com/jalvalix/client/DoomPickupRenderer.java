/*
 * Draws each pickup entity as an upright sprite whose frame follows the DOOM tic clock.
 * extractRenderState runs first: it turns the entity's age into tics, asks the pickup kind for a
 * frame index, and copies the sprite prefix, frame letter and brightness into State. submit then
 * draws from State alone, using full light for bright frames and the world light otherwise.
 */
package com.jalvalix.client;

import com.jalvalix.doom.DoomClock;
import com.jalvalix.entity.DoomPickup;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.AABB;

/** Billboarded DOOM pickup sprite: prefix + frame, animated by DOOM tics; bright frames
 *  render fullbright. */
public class DoomPickupRenderer extends EntityRenderer<DoomPickup, DoomPickupRenderer.State> {
    /**
     * Packed light value used in place of the world light whenever the current frame is bright.
     */
    private static final int FULLBRIGHT = 0xF000F0;

    public DoomPickupRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public static class State extends EntityRenderState {
        public String prefix = "";
        public char frame;
        public boolean bright;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(DoomPickup pickup, State state, float partialTicks) {
        super.extractRenderState(pickup, state, partialTicks);
        DoomPickup.Kind kind = pickup.kind();
        // The age in game ticks, including the partial tick, is converted to DOOM tics and
        // truncated, so frames can change between whole game ticks.
        int index = kind.frameAt((int) DoomClock.tics(pickup.tickCount + partialTicks));
        state.prefix = kind.sprite;
        state.frame = kind.frames[index];
        state.bright = kind.bright(index);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        int light = state.bright ? FULLBRIGHT : state.lightCoords;
        MarineSprite.submitSprite(poseStack, collector, camera, state.x, state.z, 0f,
                MarineSprite.Shape.UPRIGHT, state.prefix, state.frame, light, true);
        // The base renderer's submit still runs after the sprite, so whatever it draws is kept.
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected AABB getBoundingBoxForCulling(DoomPickup pickup) {
        // the sprite extends beyond the small pickup box
        return pickup.getBoundingBox().inflate(1.5D);
    }
}
