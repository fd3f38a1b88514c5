package net.minecraft.client.renderer.block;

/** Stand-in for Minecraft's BlockModelResolver: fills a block model render state from a block state. */

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {
	public void update(BlockModelRenderState state, BlockState blockState, BlockDisplayContext context) {
		state.blockState = blockState;
	}
}
