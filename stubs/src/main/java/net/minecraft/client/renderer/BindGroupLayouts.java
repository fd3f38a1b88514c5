package net.minecraft.client.renderer;

/** Stand-in for Minecraft's BindGroupLayouts: the shared bind group layouts pipelines name. */

import com.mojang.blaze3d.pipeline.BindGroupLayout;

public final class BindGroupLayouts {
	public static final BindGroupLayout IN_SAMPLER = BindGroupLayout.builder().withSampler("InSampler").build();

	private BindGroupLayouts() {
	}
}
