package com.mojang.blaze3d.platform;

/** Stand-in for Mojang's NativeImage: an image's ARGB pixels, held in a plain int array. */
public class NativeImage implements AutoCloseable {
	private final int width;
	private final int height;
	private final int[] pixels;

	public NativeImage(int width, int height, boolean useCalloc) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Sets one pixel, given as ARGB. */
	public void setPixel(int x, int y, int argb) {
		pixels[y * width + x] = argb;
	}

	/** One pixel as ARGB. */
	public int getPixel(int x, int y) {
		return pixels[y * width + x];
	}

	@Override
	public void close() {
	}
}
