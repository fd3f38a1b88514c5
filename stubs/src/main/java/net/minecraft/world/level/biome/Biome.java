package net.minecraft.world.level.biome;

/**
 * Stand-in for Minecraft's Biome: (stand-in only) its key and the dimension it is found in, so
 * that the spawns Fabric's BiomeModifications adds can be picked for it. The stand-in overworld is
 * all plains.
 */

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Biome {
	private final ResourceKey<Biome> key;
	private final ResourceKey<Level> dimension;

	Biome(ResourceKey<Biome> key, ResourceKey<Level> dimension) {
		this.key = key;
		this.dimension = dimension;
	}

	/** The biome of a key of Biomes. */
	public static Biome get(ResourceKey<Biome> key) {
		return Biomes.BY_KEY.get(key);
	}

	public ResourceKey<Biome> key() {
		return key;
	}

	/** The dimension this biome generates in (Level.OVERWORLD, NETHER or END). */
	public ResourceKey<Level> dimension() {
		return dimension;
	}
}
