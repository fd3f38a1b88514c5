package com.mojang.blaze3d.pipeline;

/** Stand-in for Blaze3D's RenderTarget: a colour (and maybe depth) texture of a size. */

import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class RenderTarget {
	public int width;
	public int height;
	protected final String label;
	protected final boolean useDepth;
	private GpuTextureView color;
	private GpuTextureView depth;

	protected RenderTarget(String label, boolean useDepth) {
		this.label = label;
		this.useDepth = useDepth;
	}

	/**
	 * Replaces the views without freeing the old ones, unlike Minecraft, which destroys them
	 * first.
	 */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		this.color = new GpuTextureView(label + " / color", width, height);
		this.depth = useDepth ? new GpuTextureView(label + " / depth", width, height) : null;
	}

	public GpuTextureView getColorTextureView() {
		return color;
	}

	public GpuTextureView getDepthTextureView() {
		return depth;
	}
}
