/*
 * Lists biome keys, each mapped in BY_KEY to its Biome and dimension.
 */
package net.minecraft.world.level.biome;

/** Stand-in for Minecraft's Biomes: the keys of the vanilla biomes the project names, and plains, each with its Biome. */

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class Biomes {
	static final Map<ResourceKey<Biome>, Biome> BY_KEY = new LinkedHashMap<>();

	public static final ResourceKey<Biome> THE_VOID = key("the_void", Level.OVERWORLD);
	public static final ResourceKey<Biome> PLAINS = key("plains", Level.OVERWORLD);
	public static final ResourceKey<Biome> MUSHROOM_FIELDS = key("mushroom_fields", Level.OVERWORLD);
	public static final ResourceKey<Biome> DEEP_DARK = key("deep_dark", Level.OVERWORLD);
	public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes", Level.NETHER);
	public static final ResourceKey<Biome> SOUL_SAND_VALLEY = key("soul_sand_valley", Level.NETHER);
	public static final ResourceKey<Biome> CRIMSON_FOREST = key("crimson_forest", Level.NETHER);
	public static final ResourceKey<Biome> WARPED_FOREST = key("warped_forest", Level.NETHER);
	public static final ResourceKey<Biome> BASALT_DELTAS = key("basalt_deltas", Level.NETHER);

	private Biomes() {
	}

	private static ResourceKey<Biome> key(String name, ResourceKey<Level> dimension) {
		ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
		// Unlike Minecraft's Biomes, which only declares keys, this stub also builds each Biome
		// here.
		BY_KEY.put(key, new Biome(key, dimension));
		return key;
	}
}
