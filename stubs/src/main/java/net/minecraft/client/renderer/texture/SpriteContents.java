/*
 * Keeps only the name, frame size and image, with nothing for the game's sprite animation data.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's SpriteContents: a sprite's name, frame size and pixels before stitching. */
public class SpriteContents implements AutoCloseable {
	private final Identifier name;
	private final FrameSize frameSize;
	private final NativeImage image;

	public SpriteContents(Identifier name, FrameSize frameSize, NativeImage image) {
		this.name = name;
		this.frameSize = frameSize;
		this.image = image;
	}

	public Identifier name() {
		return name;
	}

	public int width() {
		return frameSize.width();
	}

	public int height() {
		return frameSize.height();
	}

	public NativeImage image() {
		return image;
	}

	@Override
	public void close() {
		image.close();
	}
}
