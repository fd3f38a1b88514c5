package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's TextureAtlas: the sprites its sources added, by name (nothing is stitched). */
public class TextureAtlas extends AbstractTexture {
	private final Identifier location;
	private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

	public TextureAtlas(Identifier location) {
		this.location = location;
	}

	public Identifier location() {
		return location;
	}

	/** Adds a sprite made from its contents (the stand-in's stitching). */
	public void standin$add(SpriteContents contents) {
		sprites.put(contents.name(), new TextureAtlasSprite(location, contents));
	}

	/** The sprite by name, or null when the atlas has none of that name. */
	public TextureAtlasSprite getSprite(Identifier name) {
		return sprites.get(name);
	}

	/** Every sprite name, in the order the sources added them. */
	public java.util.Set<Identifier> standin$names() {
		return sprites.keySet();
	}
}
