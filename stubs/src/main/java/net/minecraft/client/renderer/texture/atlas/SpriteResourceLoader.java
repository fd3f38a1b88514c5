package net.minecraft.client.renderer.texture.atlas;

/** Stand-in for Minecraft's SpriteResourceLoader: handed to a sprite's loader; the stand-in's has nothing to offer. */
public interface SpriteResourceLoader {
	SpriteResourceLoader NONE = new SpriteResourceLoader() {
	};
}
