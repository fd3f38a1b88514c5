package com.jalvalix.entity;

import com.jalvalix.MarineRules;
import com.jalvalix.doom.MobjInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Per-type spawn rules. In fixed-time dimensions any light level allows a spawn; elsewhere the
 * usual monster rules apply, with a few per-type tweaks.
 */
public final class DoomSpawnRules {

    private DoomSpawnRules() {}

    /** Floating monsters may be placed anywhere; the rest need ground. */
    public static SpawnPlacementType placementFor(MobjInfo info) {
        return info.floats() ? SpawnPlacementTypes.NO_RESTRICTIONS : SpawnPlacementTypes.ON_GROUND;
    }

    public static SpawnPlacements.SpawnPredicate<DoomMonster> forInfo(MobjInfo info) {
        // Only floaters get the fluid check; gated wraps every rule, so the horde setting applies
        // to all types.
        SpawnPlacements.SpawnPredicate<DoomMonster> rule = ruleFor(info);
        // Floaters never spawn inside fluids
        return gated(info.floats()
                ? (type, level, reason, pos, rnd) ->
                    level.getFluidState(pos).isEmpty() && rule.test(type, level, reason, pos, rnd)
                : rule);
    }

    private static SpawnPlacements.SpawnPredicate<DoomMonster> ruleFor(MobjInfo info) {
        return switch (info.name()) {

            // Outside fixed-time dimensions only below y 0
            case "hell_knight" -> (type, level, reason, pos, rnd) ->
                    anyLight(level) ? Monster.checkAnyLightMonsterSpawnRules(type, level, reason, pos, rnd)
                                    : monster(type, level, reason, pos, rnd) && pos.getY() < 0;

            // Never spawns this way
            case "pain_elemental" -> (type, level, reason, pos, rnd) -> false;

            // Only under open sky
            case "cacodemon" -> (type, level, reason, pos, rnd) ->
                    monster(type, level, reason, pos, rnd) && level.canSeeSky(pos);

            // One in three
            case "baron" -> rare(3);

            // One in four
            case "archvile" -> rare(4);

            // When it's dark outside, otherwise one in four
            case "spectre" -> (type, level, reason, pos, rnd) ->
                    monster(type, level, reason, pos, rnd) && (level.getLevel().isDarkOutside() || rnd.nextInt(4) == 0);

            // Most types use the plain monster rules.
            default -> DoomSpawnRules::monster;
        };
    }

    private static SpawnPlacements.SpawnPredicate<DoomMonster> rare(int oneIn) {
        // The roll comes first, so rare(3) passes about a third of the positions that meet the
        // monster rules.
        return (type, level, reason, pos, rnd) ->
                rnd.nextInt(oneIn) == 0 && monster(type, level, reason, pos, rnd);
    }

    private static boolean monster(EntityType<DoomMonster> type, ServerLevelAccessor level,
                                   EntitySpawnReason reason, BlockPos pos, RandomSource rnd) {
        // Fixed-time dimensions skip the light-level requirement.
        return anyLight(level) ? Monster.checkAnyLightMonsterSpawnRules(type, level, reason, pos, rnd)
                               : Monster.checkMonsterSpawnRules(type, level, reason, pos, rnd);
    }

    /**
     * Natural and chunk-generation spawns only happen while the horde rule is on; other spawn
     * reasons always go to the inner rule.
     */
    private static SpawnPlacements.SpawnPredicate<DoomMonster> gated(SpawnPlacements.SpawnPredicate<DoomMonster> inner) {
        // Only natural and chunk-generation spawns depend on the horde rule. Spawn eggs, spawners
        // and commands reach the inner rule regardless.
        return (type, level, reason, pos, rnd) -> !(reason == EntitySpawnReason.NATURAL || reason == EntitySpawnReason.CHUNK_GENERATION)
                || MarineRules.horde(level.getLevel())
            ? inner.test(type, level, reason, pos, rnd)
            : false;
    }

    /** Fixed-time dimensions allow spawning at any light level. */
    private static boolean anyLight(ServerLevelAccessor level) {
        // Vanilla gives fixed time to the Nether and the End, for example.
        return level.getLevel().dimensionType().hasFixedTime();
    }
}
