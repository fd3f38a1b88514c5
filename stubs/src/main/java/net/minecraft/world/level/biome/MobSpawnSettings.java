package net.minecraft.world.level.biome;

/** Stand-in for Minecraft's MobSpawnSettings: only its SpawnerData (the spawn lists come from ChunkGenerator.getMobsAt). */

import net.minecraft.world.entity.EntityType;

public class MobSpawnSettings {
	private MobSpawnSettings() {
	}

	/** Stand-in for MobSpawnSettings.SpawnerData: which type spawns, in groups of minCount to maxCount. */
	public record SpawnerData(EntityType<?> type, int minCount, int maxCount) {
	}
}
