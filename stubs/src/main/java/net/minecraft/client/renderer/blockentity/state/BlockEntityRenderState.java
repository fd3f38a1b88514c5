package net.minecraft.client.renderer.blockentity.state;

/** Stand-in for Minecraft's BlockEntityRenderState: what a frame reads of a block entity. */

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
	public BlockPos blockPos = BlockPos.ZERO;
	public BlockState blockState;
	public BlockEntityType<?> blockEntityType;
	public int lightCoords;
	public ModelFeatureRenderer.CrumblingOverlay breakProgress;

	/** The position, state and type, the light there (sky 15, no block light here) and the overlay. */
	public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state,
			ModelFeatureRenderer.CrumblingOverlay breakProgress) {
		state.blockPos = blockEntity.getBlockPos();
		state.blockState = blockEntity.getBlockState();
		state.blockEntityType = blockEntity.getType();
		state.lightCoords = 15 << 20;
		state.breakProgress = breakProgress;
	}
}
