package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's TextureManager: textures by id, registered, looked up and released. */
public class TextureManager {
	private final Map<Identifier, AbstractTexture> textures = new LinkedHashMap<>();

	/** Keeps the texture under the id, closing the one it replaces. */
	public void register(Identifier id, AbstractTexture texture) {
		AbstractTexture old = textures.put(id, texture);
		if (old != null && old != texture)
			old.close();
	}

	/** The texture under the id, or null when none is registered (the real game would load it from the resources). */
	public AbstractTexture getTexture(Identifier id) {
		return textures.get(id);
	}

	public void release(Identifier id) {
		AbstractTexture old = textures.remove(id);
		if (old != null)
			old.close();
	}
}
