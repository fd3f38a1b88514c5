/*
 * At client start, checks that every sprite and GUI picture DoomWad holds has a texture registered
 * under its derived id. It then walks every model JSON in the mod's resources and, for each
 * jalvalix texture with no PNG on disk, checks for a sprite in the block or item atlas. Finally it
 * asks Atlases for the particle sprites of every particle definition file.
 */
package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvalix.GameBoot;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import standin.Atlases;

/** The WAD's pictures as textures, and its sprites in the block, item and particle atlases, at client start. */
class WadAtlasTest {
	@Test
	void everyWadPictureIsATextureAndEveryWadSpriteAModelOrParticleNamesIsInItsAtlas() throws Exception {
		GameBoot.host();
		TextureManager textures = Minecraft.getInstance().getTextureManager();
		// More than 1000 sprites keeps an empty or barely read WAD from passing the per-name
		// checks below with nothing to check.
		assertTrue(DoomWad.sprites().size() > 1000);
		DoomWad.sprites().keySet().forEach(name -> assertNotNull(textures.getTexture(DoomSprites.texture(name)), name));
		DoomWad.gui().keySet().forEach(name -> assertNotNull(textures.getTexture(DoomWad.guiTexture(name)), name));

		Path assets = Path.of(WadAtlasTest.class.getResource("/assets/jalvalix").toURI());
		List<Path> models;
		// Try-with-resources closes the directory walk once the list is collected.
		try (Stream<Path> walk = Files.walk(assets.resolve("models"))) {
			models = walk.filter(Files::isRegularFile).toList();
		}
		for (Path model : models) {
			JsonObject textureMap = JsonParser.parseString(Files.readString(model)).getAsJsonObject().getAsJsonObject("textures");
			// A model with no "textures" object adds nothing.
			for (var texture : textureMap == null ? List.<String>of() : textureMap.asMap().values().stream().map(t -> t.getAsString()).toList()) {
				// Texture paths under "block/" are looked up in the block atlas, and all other
				// paths in the item atlas.
				Identifier id = Identifier.parse(texture);
				// Textures that ship as PNGs are the game's own to load.
				if (id.getNamespace().equals("jalvalix") && !Files.exists(assets.resolve("textures/" + id.getPath() + ".png")))
					assertNotNull(Atlases.get(id.getPath().startsWith("block/") ? "blocks" : "items").getSprite(id), model + ": " + id);
			}
		}
		try (Stream<Path> particles = Files.list(assets.resolve("particles"))) {
			// Each file name without ".json" becomes the particle id; there is no assertion here,
			// only the call itself.
			particles.forEach(p -> Atlases.particleSprites(Identifier.fromNamespaceAndPath("jalvalix",
					p.getFileName().toString().replace(".json", ""))));
		}
	}
}
