package net.minecraft.world.entity;

/** Stand-in for Minecraft's SpawnPlacementType: where an entity type may be placed. */

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

@FunctionalInterface
public interface SpawnPlacementType {
	boolean isSpawnPositionOk(LevelReader level, BlockPos pos, EntityType<?> type);
}
