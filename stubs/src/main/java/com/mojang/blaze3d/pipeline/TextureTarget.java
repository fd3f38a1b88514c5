package com.mojang.blaze3d.pipeline;

/** Stand-in for Blaze3D's TextureTarget: an off-screen render target made at a given size. */

import com.mojang.blaze3d.GpuFormat;

public class TextureTarget extends RenderTarget {
	private final GpuFormat format;

	public TextureTarget(String label, int width, int height, boolean useDepth, GpuFormat format) {
		super(label, useDepth);
		this.format = format;
		resize(width, height);
	}

	public GpuFormat format() {
		return format;
	}
}
