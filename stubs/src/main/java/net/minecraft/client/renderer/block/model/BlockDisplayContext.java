package net.minecraft.client.renderer.block.model;

/** Stand-in for Minecraft's BlockDisplayContext: the context a block model is resolved in. */

public final class BlockDisplayContext {
	private BlockDisplayContext() {
	}

	public static BlockDisplayContext create() {
		return new BlockDisplayContext();
	}
}
