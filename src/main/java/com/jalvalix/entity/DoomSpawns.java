/*
 * Registers natural spawns for the Doom monsters through Fabric's biome modification API. init
 * lists each monster with a biome predicate, a spawn weight and a group size, and add turns each
 * MobjInfo into its entity type with DoomMonsters.typeOf and registers it in the MONSTER category.
 */
package com.jalvalix.entity;

import com.jalvalix.doom.MobjInfo;
import com.jalvalix.doom.Mobjs;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biomes;

/**
 * Natural spawning of the {@link DoomMonster} roster.
 */
public final class DoomSpawns {

    /**
     * A biome must be in the Overworld and must not be one of the three excluded keys, because the
     * two selectors are joined with and.
     */
    private static final Predicate<BiomeSelectionContext> OVERWORLD = BiomeSelectors.foundInOverworld()
            .and(BiomeSelectors.excludeByKey(Biomes.DEEP_DARK, Biomes.MUSHROOM_FIELDS, Biomes.THE_VOID));
    private static final Predicate<BiomeSelectionContext> NETHER = BiomeSelectors.foundInTheNether();
    /**
     * NETHER_OPEN narrows the Nether to three biomes and is used only for the mancubus and the
     * arachnotron.
     */
    private static final Predicate<BiomeSelectionContext> NETHER_OPEN = BiomeSelectors.foundInTheNether()
            .and(BiomeSelectors.includeByKey(Biomes.NETHER_WASTES, Biomes.SOUL_SAND_VALLEY,
                    Biomes.BASALT_DELTAS));

    private DoomSpawns() {}

    public static void init() {
        // Overworld spawns.
        add(OVERWORLD, Mobjs.ZOMBIEMAN, 60, 2, 4);
        // The numbers after the info are weight, minimum group size and maximum group size.
        // Weights compete with every other MONSTER entry in the same biome, so an imp at 60 is
        // picked thirty times as often as an archvile at 2.
        add(OVERWORLD, Mobjs.IMP, 60, 2, 4);
        add(OVERWORLD, Mobjs.SHOTGUNNER, 42, 1, 3);
        add(OVERWORLD, Mobjs.DEMON, 30, 1, 2);
        add(OVERWORLD, Mobjs.SPECTRE, 20, 1, 2);
        add(OVERWORLD, Mobjs.REVENANT, 16, 1, 1);
        add(OVERWORLD, Mobjs.CACODEMON, 14, 1, 2);
        add(OVERWORLD, Mobjs.LOST_SOUL, 13, 2, 4);
        add(OVERWORLD, Mobjs.PAIN_ELEMENTAL, 6, 1, 1);
        add(OVERWORLD, Mobjs.HELL_KNIGHT, 3, 1, 1);
        add(OVERWORLD, Mobjs.CHAINGUNNER, 3, 1, 1);
        add(OVERWORLD, Mobjs.ARCHVILE, 2, 1, 1);

        // Nether spawns; the big walkers only in the open nether biomes.
        add(NETHER_OPEN, Mobjs.MANCUBUS, 24, 1, 1);
        add(NETHER, Mobjs.LOST_SOUL, 20, 2, 4);
        add(NETHER, Mobjs.IMP, 20, 2, 4);
        add(NETHER, Mobjs.HELL_KNIGHT, 14, 1, 1);
        add(NETHER_OPEN, Mobjs.ARACHNOTRON, 10, 1, 1);
        add(NETHER, Mobjs.CHAINGUNNER, 3, 1, 1);
        add(NETHER, Mobjs.BARON, 3, 1, 1);
        add(NETHER, Mobjs.ARCHVILE, 2, 1, 1);
    }

    /**
     * min and max are passed unchanged as the group-size bounds for addSpawn.
     */
    private static void add(Predicate<BiomeSelectionContext> where, MobjInfo info, int weight, int min, int max) {
        BiomeModifications.addSpawn(where, MobCategory.MONSTER,
                DoomMonsters.typeOf(info), weight, min, max);
    }
}
