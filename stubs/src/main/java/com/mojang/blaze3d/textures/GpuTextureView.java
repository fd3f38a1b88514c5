package com.mojang.blaze3d.textures;

/** Stand-in for Blaze3D's GpuTextureView: names a texture and its size (no GPU memory here). */

public class GpuTextureView {
	private final String label;
	private final int width;
	private final int height;

	public GpuTextureView(String label, int width, int height) {
		this.label = label;
		this.width = width;
		this.height = height;
	}

	public int getWidth(int mip) {
		return width >> mip;
	}

	public int getHeight(int mip) {
		return height >> mip;
	}

	@Override
	public String toString() {
		return label;
	}
}
