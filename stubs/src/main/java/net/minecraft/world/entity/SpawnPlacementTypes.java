package net.minecraft.world.entity;

/** Stand-in for Minecraft's SpawnPlacementTypes: anywhere, or on the ground with room above. */
public interface SpawnPlacementTypes {
	SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
	SpawnPlacementType ON_GROUND = (level, pos, type) -> !level.getBlockState(pos.below()).isAir()
			&& level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir();
}
