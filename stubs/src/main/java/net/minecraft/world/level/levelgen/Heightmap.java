package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's Heightmap: only its Types, which Level.getHeight answers alike (no leaves or fluids here). */
public final class Heightmap {
	private Heightmap() {
	}

	/** Stand-in for Heightmap.Types: which blocks count as the top of a column. */
	public enum Types {
		WORLD_SURFACE,
		OCEAN_FLOOR,
		MOTION_BLOCKING,
		MOTION_BLOCKING_NO_LEAVES
	}
}
