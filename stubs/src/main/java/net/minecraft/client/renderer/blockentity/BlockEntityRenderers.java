package net.minecraft.client.renderer.blockentity;

/** Stand-in for Minecraft's BlockEntityRenderers: the renderer provider of each block entity type, in order. */

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
	private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();

	private BlockEntityRenderers() {
	}

	public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(
			BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
		PROVIDERS.put(type, provider);
	}

	/** One renderer for each registered type. */
	public static Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> createRenderers(
			BlockEntityRendererProvider.Context context) {
		Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
		// Mutable map, and provider exceptions pass unwrapped; Minecraft's builds an immutable map
		// and wraps failures.
		PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
		return renderers;
	}
}
