package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The stand-in host's atlases, built at client start as the game builds them: each atlas
 * definition on the class path (assets/minecraft/atlases/<name>.json) lists sources, each decoded
 * through the codec its type has in SpriteSources' id mapper and run; every sprite a source adds
 * is loaded into the atlas, and the atlas is registered with the TextureManager. Particle
 * definitions (assets/<ns>/particles/<name>.json) name a particle type's frames in the particles atlas.
 */
public final class Atlases {
	public static final String[] NAMES = { "blocks", "items", "particles" };
	private static final Map<String, TextureAtlas> ATLASES = new LinkedHashMap<>();

	private Atlases() {
	}

	/** Builds the three atlases (again, if built before) and prints `atlas <name>: <n> sprites` for each. */
	public static void build() {
		ATLASES.clear();
		for (String name : NAMES) {
			TextureAtlas atlas = new TextureAtlas(Identifier.withDefaultNamespace("textures/atlas/" + name + ".png"));
			JsonObject definition = json("/assets/minecraft/atlases/" + name + ".json");
			if (definition != null)
				for (JsonElement source : definition.getAsJsonArray("sources"))
					run(atlas, source.getAsJsonObject());
			ATLASES.put(name, atlas);
			Minecraft.getInstance().getTextureManager().register(atlas.location(), atlas);
			Report.line("atlas " + name + ": " + atlas.standin$names().size() + " sprites");
		}
	}

	/** The atlas of that name (blocks, items or particles), or null before build(). */
	public static TextureAtlas get(String name) {
		return ATLASES.get(name);
	}

	/**
	 * A particle type's frames, in the order its definition lists them, from the particles atlas.
	 * Fails when the type has no definition or names a sprite the atlas lacks.
	 */
	public static List<TextureAtlasSprite> particleSprites(Identifier particleType) {
		JsonObject definition = json("/assets/" + particleType.getNamespace() + "/particles/" + particleType.getPath() + ".json");
		if (definition == null)
			throw new IllegalStateException("No particle definition for " + particleType);
		TextureAtlas particles = ATLASES.get("particles");
		List<TextureAtlasSprite> sprites = new ArrayList<>();
		for (JsonElement texture : definition.getAsJsonArray("textures")) {
			TextureAtlasSprite sprite = particles == null ? null : particles.getSprite(Identifier.parse(texture.getAsString()));
			if (sprite == null)
				throw new IllegalStateException("Particle " + particleType + " names " + texture.getAsString()
						+ ", which the particles atlas lacks");
			sprites.add(sprite);
		}
		return sprites;
	}

	private static void run(TextureAtlas atlas, JsonObject source) {
		Identifier type = Identifier.parse(source.get("type").getAsString());
		MapCodec<? extends SpriteSource> codec = SpriteSources.standin$codec(type);
		if (codec == null)
			throw new IllegalStateException("Unknown sprite source type " + type + " in " + atlas.location());
		SpriteSource decoded = codec.decode(JsonOps.INSTANCE, source).getOrThrow(
				error -> new IllegalStateException("Bad " + type + " source in " + atlas.location() + ": " + error));
		decoded.run(ResourceManager.CLASS_PATH, (id, loader) -> atlas.standin$add(loader.get(SpriteResourceLoader.NONE)));
	}

	private static JsonObject json(String path) {
		try (InputStream in = Atlases.class.getResourceAsStream(path)) {
			return in == null ? null
					: JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
