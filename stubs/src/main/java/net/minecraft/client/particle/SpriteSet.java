package net.minecraft.client.particle;

/** Stand-in for Minecraft's SpriteSet: a particle type's frames. */

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
	/** The frame for this point of a life: frame age * (frames - 1) / lifetime. */
	TextureAtlasSprite get(int age, int lifetime);

	TextureAtlasSprite get(RandomSource random);

	TextureAtlasSprite first();
}
