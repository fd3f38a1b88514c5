package net.fabricmc.fabric.api.biome.v1;

/** Stand-in for the Fabric API's BiomeSelectionContext: one biome, and the dimension it is asked about. */

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public interface BiomeSelectionContext {
	ResourceKey<Biome> getBiomeKey();

	/** Whether the biome generates in this dimension. */
	boolean canGenerateIn(ResourceKey<Level> dimension);
}
