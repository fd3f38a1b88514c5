package net.minecraft.world.level;

/** Stand-in for Minecraft's LevelHeightAccessor: the lowest and highest block y of a level. */

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
	int getMinY();

	int getHeight();

	default int getMaxY() {
		return getMinY() + getHeight() - 1;
	}

	default boolean isOutsideBuildHeight(int y) {
		return y < getMinY() || y > getMaxY();
	}

	default boolean isOutsideBuildHeight(BlockPos pos) {
		return isOutsideBuildHeight(pos.getY());
	}
}
