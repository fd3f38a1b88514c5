/*
 * register forwards straight to BlockEntityRenderers.register and keeps nothing of its own.
 */
package net.fabricmc.fabric.api.client.rendering.v1;

/** Stand-in for the Fabric API's BlockEntityRendererRegistry: registers with BlockEntityRenderers. */

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRendererRegistry {
	private BlockEntityRendererRegistry() {
	}

	public static <E extends BlockEntity, S extends BlockEntityRenderState> void register(
			BlockEntityType<? extends E> type, BlockEntityRendererProvider<E, S> provider) {
		BlockEntityRenderers.register(type, provider);
	}
}
