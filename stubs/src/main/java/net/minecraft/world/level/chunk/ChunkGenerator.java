package net.minecraft.world.level.chunk;

/**
 * Stand-in for Minecraft's ChunkGenerator: answers which mobs may spawn at a place: the spawns
 * Fabric's BiomeModifications added for the biome, in that category (no vanilla spawns, no structures).
 */

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class ChunkGenerator {
	public WeightedList<MobSpawnSettings.SpawnerData> getMobsAt(Holder<Biome> biome, StructureManager structures,
			MobCategory category, BlockPos pos) {
		WeightedList.Builder<MobSpawnSettings.SpawnerData> mobs = new WeightedList.Builder<>();
		for (BiomeModifications.Spawn spawn : BiomeModifications.spawnsIn(biome.value().key(), biome.value().dimension()))
			if (spawn.category() == category)
				mobs.add(new MobSpawnSettings.SpawnerData(spawn.type(), spawn.minGroupSize(), spawn.maxGroupSize()), spawn.weight());
		return mobs.build();
	}
}
