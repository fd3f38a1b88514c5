package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/** Stand-in for Minecraft's SpriteSources: the codec of each sprite source type, by its id (the game's own types are not stood in for). */
public class SpriteSources {
	private static final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends SpriteSource>> ID_MAPPER =
			new ExtraCodecs.LateBoundIdMapper<>();

	/** The codec registered for a source type, or null. */
	public static MapCodec<? extends SpriteSource> standin$codec(Identifier type) {
		return ID_MAPPER.getValue(type);
	}
}
