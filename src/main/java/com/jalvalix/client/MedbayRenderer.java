package com.jalvalix.client;

import com.jalvalix.block.DoomBlocks;
import com.jalvalix.block.MedbayBlock;
import com.jalvalix.block.MedbayBlockEntity;
import com.jalvalix.block.MedbayLeafBlock;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Slides the medbay's two leaves apart by the block entity's interpolated open ticks.
 * <p>
 * Each leaf is drawn from its own {@link MedbayLeafBlock} state model, matched to the
 * medbay's tier and rotated to its facing.
 */
public class MedbayRenderer implements BlockEntityRenderer<MedbayBlockEntity, MedbayRenderer.State> {

    /**
     * Render state: the open amount, the yaw, and the two leaf models.
     */
    public static class State extends BlockEntityRenderState {
        /**
         * Open ticks divided by 8, so 8 ticks give the full slide.
         */
        float open;
        int turns;   // Quarter-turns from north.
        final BlockModelRenderState left  = new BlockModelRenderState();
        final BlockModelRenderState right = new BlockModelRenderState();
    }

    /** The block model resolver the leaf models are resolved through. */
    private final BlockModelResolver models;

    /**
     * @param context the renderer provider context
     */
    public MedbayRenderer(BlockEntityRendererProvider.Context context) {
        this.models = context.blockModelResolver();
    }

    /**
     * @return a new, empty {@link State}
     */
    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * Reads the open amount, facing and tier, and resolves both leaf models.
     */
    @Override
    public void extractRenderState(MedbayBlockEntity be, State s, float partialTick,
            Vec3 camera, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(be, s, crumbling);
        // Blends the last tick with this one so the slide moves smoothly between ticks.
        s.open = Mth.lerp(partialTick, be.prevOpenTicks, be.openTicks) / MedbayBlockEntity.SLIDE_TICKS;
        BlockState state = be.getBlockState();
        // A state without FACING is drawn facing north.
        Direction facing = state.hasProperty(MedbayBlock.FACING)
                ? state.getValue(MedbayBlock.FACING) : Direction.NORTH;
        // One quarter-turn per step from north through east, south and west.
        s.turns = switch (facing) {
            case EAST -> 1; case SOUTH -> 2; case WEST -> 3; default -> 0;
        };
        // A state without TIER gets the basic leaves.
        MedbayBlock.Tier tier = state.hasProperty(MedbayBlock.TIER)
                ? state.getValue(MedbayBlock.TIER) : MedbayBlock.Tier.BASIC;
        // Each leaf is resolved from its own leaf block state, so the art follows the medbay's
        // current tier.
        models.update(s.left,  leaf(tier, MedbayLeafBlock.Side.LEFT),   BlockDisplayContext.create());
        models.update(s.right, leaf(tier, MedbayLeafBlock.Side.RIGHT), BlockDisplayContext.create());
    }

    /**
     * A leaf's state: its tier and its half.
     * @param tier which tier's art to resolve
     * @param side which half
     * @return the leaf {@link net.minecraft.world.level.block.state.BlockState}
     */
    private static net.minecraft.world.level.block.state.BlockState leaf(MedbayBlock.Tier tier, MedbayLeafBlock.Side side) {
        return DoomBlocks.MEDBAY_LEAF.defaultBlockState()
                .setValue(MedbayLeafBlock.TIER, tier).setValue(MedbayLeafBlock.SIDE, side);
    }

    /** Both leaves in the block's facing, moved apart along X by {@link State#open}. */
    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        // The pivot is the point (1, 0, 1) in block space, not the block centre.
        if (s.turns != 0) pose.rotateAround(Axis.YP.rotationDegrees(-90f * s.turns), 1.0f, 0.0f, 1.0f);
        // At full open each leaf moves 0.496875 blocks, so the two end 0.99375 blocks further
        // apart.
        float shift = SLIDE * s.open;
        // Each leaf gets its own push and pop, so the left leaf's shift doesn't carry into the
        // right one.
        pose.pushPose();
        pose.translate(-shift, 0.0f, 0.0f);
        s.left.submit(pose, collector, s.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
        pose.pushPose();
        pose.translate(shift, 0.0f, 0.0f);
        s.right.submit(pose, collector, s.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
        // Closes the push at the top.
        pose.popPose();
    }

    /**
     * How far each leaf slides when fully open, in blocks.
     */
    private static final float SLIDE = 0.496875f;

    /**
     * @return {@code true}
     */
    public boolean shouldRenderOffScreen() {
        // The leaves are moved and turned away from the block's origin, so they are not culled
        // with it.
        return true;
    }
}
