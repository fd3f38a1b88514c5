package net.fabricmc.fabric.api.biome.v1;

/**
 * Stand-in for the Fabric API's BiomeModifications: the spawns a mod adds, kept here; the level's
 * chunk generator asks spawnsIn for those of its biome.
 */

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public final class BiomeModifications {
	/** One spawn entry added by a mod, for the biomes its selector picks. */
	public record Spawn(Predicate<BiomeSelectionContext> selector, MobCategory category, EntityType<?> type, int weight,
			int minGroupSize, int maxGroupSize) {
	}

	private static final List<Spawn> SPAWNS = new ArrayList<>();

	private BiomeModifications() {
	}

	public static void addSpawn(Predicate<BiomeSelectionContext> selector, MobCategory category, EntityType<?> type,
			int weight, int minGroupSize, int maxGroupSize) {
		SPAWNS.add(new Spawn(selector, category, type, weight, minGroupSize, maxGroupSize));
	}

	/** The spawns added for this biome in this dimension, in the order added. */
	public static List<Spawn> spawnsIn(ResourceKey<Biome> biome, ResourceKey<Level> dimension) {
		BiomeSelectionContext context = new BiomeSelectionContext() {
			@Override
			public ResourceKey<Biome> getBiomeKey() {
				return biome;
			}

			@Override
			public boolean canGenerateIn(ResourceKey<Level> key) {
				return key.equals(dimension);
			}
		};
		List<Spawn> found = new ArrayList<>();
		for (Spawn spawn : SPAWNS)
			if (spawn.selector().test(context))
				found.add(spawn);
		return found;
	}
}
