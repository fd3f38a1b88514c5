package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/** Stand-in for Minecraft's SpriteSource: one entry of an atlas definition, adding sprites to the atlas. */
public interface SpriteSource {
	void run(ResourceManager resourceManager, Output output);

	MapCodec<? extends SpriteSource> codec();

	/** Where a source adds its sprites. */
	interface Output {
		void add(Identifier id, DiscardableLoader loader);
	}

	/** Makes a sprite's contents when the atlas is built. */
	@FunctionalInterface
	interface Loader {
		SpriteContents get(SpriteResourceLoader loader);
	}

	/** A loader that may be dropped unused. */
	@FunctionalInterface
	interface DiscardableLoader extends Loader {
		default void discard() {
		}
	}
}
