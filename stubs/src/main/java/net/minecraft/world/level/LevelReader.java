package net.minecraft.world.level;

/** Stand-in for Minecraft's LevelReader: the read side of a level (blocks, collisions, biomes, heights, sky). */

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends CollisionGetter {
	boolean isClientSide();

	DimensionType dimensionType();

	Holder<Biome> getBiome(BlockPos pos);

	/** The y just above the top block of the column. */
	int getHeight(Heightmap.Types type, int x, int z);

	/** True when no block stands above the position. */
	default boolean canSeeSky(BlockPos pos) {
		return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
	}

	/** The stand-in's light: sky light only (15 by day, 4 by night) where the sky is seen, else 0. */
	int getMaxLocalRawBrightness(BlockPos pos);

	/** False: the stand-in world has no fluids. */
	default boolean containsAnyLiquid(AABB box) {
		return false;
	}
}
