/*
 * Holds the image in memory only, while the game also uploads it to the GPU.
 */
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in for Minecraft's DynamicTexture: a texture made from a NativeImage held in memory. */
public class DynamicTexture extends AbstractTexture {
	private final Supplier<String> label;
	private NativeImage pixels;

	public DynamicTexture(Supplier<String> label, NativeImage pixels) {
		this.label = label;
		this.pixels = pixels;
	}

	public NativeImage getPixels() {
		return pixels;
	}

	@Override
	public NativeImage standin$pixels() {
		return pixels;
	}

	@Override
	public void close() {
		if (pixels != null)
			pixels.close();
		pixels = null;
	}

	@Override
	public String toString() {
		return "DynamicTexture[" + label.get() + "]";
	}
}
