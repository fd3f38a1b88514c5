package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTextureView;

/** Stand-in for Minecraft's AbstractTexture: a texture the TextureManager holds; no GPU copy is made. */
public abstract class AbstractTexture implements AutoCloseable {
	protected GpuTextureView textureView;

	/** The GPU view of this texture: none in the stand-in. */
	public GpuTextureView getTextureView() {
		return textureView;
	}

	/** The pixels GuiGraphicsExtractor samples when it blits this texture, or null when it has none. */
	public com.mojang.blaze3d.platform.NativeImage standin$pixels() {
		return null;
	}

	@Override
	public void close() {
	}
}
