package com.mojang.blaze3d.systems;

/**
 * Stand-in for Blaze3D's GpuDevice: there is no GPU, so a pipeline "compiles" exactly when its
 * fragment shader is on the class path (assets/<ns>/shaders/<path>.fsh), and command encoders
 * record nothing.
 */

import com.mojang.blaze3d.pipeline.CompiledRenderPipeline;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public class GpuDevice {
	/** What the device says of itself. */
	public record DeviceInfo(boolean isZZeroToOne) {
	}

	private final DeviceInfo info = new DeviceInfo(false);

	public CompiledRenderPipeline precompilePipeline(RenderPipeline pipeline) {
		Identifier shader = pipeline.getFragmentShader();
		boolean present = shader != null && GpuDevice.class.getClassLoader().getResource(
				"assets/" + shader.getNamespace() + "/shaders/" + shader.getPath() + ".fsh") != null;
		return new CompiledRenderPipeline(pipeline, present);
	}

	public CommandEncoder createCommandEncoder() {
		return new CommandEncoder();
	}

	public DeviceInfo getDeviceInfo() {
		return info;
	}
}
