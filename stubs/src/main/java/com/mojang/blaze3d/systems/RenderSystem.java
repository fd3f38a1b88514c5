package com.mojang.blaze3d.systems;

/** Stand-in for Blaze3D's RenderSystem: the one (GPU-less) device and its sampler cache. */

public final class RenderSystem {
	private static final GpuDevice DEVICE = new GpuDevice();
	private static final SamplerCache SAMPLERS = new SamplerCache();

	private RenderSystem() {
	}

	public static GpuDevice getDevice() {
		return DEVICE;
	}

	public static SamplerCache getSamplerCache() {
		return SAMPLERS;
	}

	/** Binds the projection and global uniforms every pass reads; nothing to bind here. */
	public static void bindDefaultUniforms(RenderPass pass) {
	}
}
