package com.mojang.blaze3d.systems;

/** Stand-in for Blaze3D's CommandEncoder: opens render passes that draw nothing. */

import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

public class CommandEncoder {
	public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, Optional<Integer> clearColor,
			GpuTextureView depthTexture, OptionalDouble clearDepth) {
		return new RenderPass(label.get(), colorTexture);
	}
}
