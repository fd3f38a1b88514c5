package net.minecraft.client.renderer.blockentity;

/** Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity type's renderer. */

import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
	BlockEntityRenderer<T, S> create(Context context);

	/** What renderers are made with. */
	record Context(BlockModelResolver blockModelResolver) {
	}
}
