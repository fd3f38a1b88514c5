package net.minecraft.world.level.border;

/** Stand-in for Minecraft's WorldBorder: a square centred on 0,0, the vanilla default size. */

import net.minecraft.core.BlockPos;

/**
 * Fixed centre and size, unlike Minecraft's border, which commands can move and resize.
 */
public class WorldBorder {
	private final double centerX = 0;
	private final double centerZ = 0;
	private final double size = 5.9999968E7;

	public double getMinX() {
		return centerX - size / 2.0;
	}

	public double getMaxX() {
		return centerX + size / 2.0;
	}

	public double getMinZ() {
		return centerZ - size / 2.0;
	}

	public double getMaxZ() {
		return centerZ + size / 2.0;
	}

	public boolean isWithinBounds(double x, double z) {
		return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
	}

	public boolean isWithinBounds(BlockPos pos) {
		return pos.getX() + 1 > getMinX() && pos.getX() < getMaxX() && pos.getZ() + 1 > getMinZ() && pos.getZ() < getMaxZ();
	}
}
