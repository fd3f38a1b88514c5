package net.minecraft.world.level.dimension;

/** Stand-in for Minecraft's DimensionType: the few settings of a dimension the stand-in reads. */
public record DimensionType(boolean hasFixedTime, int minY, int height) {
	/** The overworld's: a day cycle, y -64 to 319. */
	public static final DimensionType OVERWORLD = new DimensionType(false, -64, 384);
}
