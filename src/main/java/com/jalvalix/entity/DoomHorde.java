/*
 * Every 40 server ticks, runs an extra spawning pass for each player, counting live DoomMonsters
 * near them and making up to four pack attempts while that count stays under 32. Each attempt
 * picks a point 24 to 48 blocks away, either on the surface or near the player's height, and draws
 * a Doom monster type from that spot's monster spawn list. It then scatters the pack around the
 * point, and each member must find a floor by stepping down, pass distance checks and pass vanilla
 * placement and collision checks. Nothing runs until init registers the tick hook.
 */
package com.jalvalix.entity;

import com.jalvalix.MarineRules;
import com.jalvalix.doom.Mobjs;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.Heightmap;

/** Extra monster spawning around each player, on top of vanilla's. Never in PEACEFUL. */
public final class DoomHorde {
    private static final int PERIOD_TICKS = 40;
    /**
     * The cap counts only DoomMonsters inside the counting box, not every monster nearby.
     */
    private static final int HORDE_CAP = 32;
    private static final int PACK_TRIES = 4;
    /**
     * The bounding box is inflated by this amount on every side, so the counting region is a box
     * rather than a sphere.
     */
    private static final double COUNT_BLOCKS = 48.0;
    private static final double NEAR_BLOCKS = 24.0;
    private static final double FAR_BLOCKS = 48.0;
    private static final EntitySpawnReason REASON = EntitySpawnReason.TRIGGERED;
    private static final int Y_BAND = 8;
    private static final int FLOOR_SCAN = 6;

    private DoomHorde() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.getTickCount() % PERIOD_TICKS != 0) return;
            // Iterates a copy of the player list, so the loop does not walk the live list while
            // spawning runs.
            for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) tick(player);
        });
    }

    private static void tick(ServerPlayer player) {
        ServerLevel level = player.level();
        // The pass is skipped when the MarineRules check fails, the player is a spectator or dead,
        // the difficulty is PEACEFUL, or monster spawning is off.
        if (!MarineRules.horde(level)) return;
        if (player.isSpectator() || !player.isAlive()
                || level.getDifficulty() == Difficulty.PEACEFUL || !level.isSpawningMonsters()) return;

        RandomSource rnd = level.getRandom();
        int count = level.getEntitiesOfClass(DoomMonster.class,
            player.getBoundingBox().inflate(COUNT_BLOCKS), LivingEntity::isAlive).size();

        // Each attempt gets only the remaining room, so the count never passes the cap: with 30
        // counted, the next pack is limited to 2.
        for (int t = 0; t < PACK_TRIES && count < HORDE_CAP; t++) {
            count += spawnPack(level, player, rnd, HORDE_CAP - count);
        }
    }

    /** Spawns one pack at a random spot in a ring around the player; returns how many appeared. */
    private static int spawnPack(ServerLevel level, ServerPlayer player, RandomSource rnd, int room) {
        double ang = rnd.nextDouble() * Math.PI * 2;
        // The radius is uniform between 24 and 48 blocks.
        double r = NEAR_BLOCKS + rnd.nextDouble() * (FAR_BLOCKS - NEAR_BLOCKS);
        int x = Mth.floor(player.getX() + Math.cos(ang) * r);
        int z = Mth.floor(player.getZ() + Math.sin(ang) * r);

        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        at.set(x, Mth.floor(player.getY()), z);
        // The pack centre is tested at the player's height and must be in an entity-ticking chunk
        // inside the world border, or the attempt yields 0.
        if (!level.isPositionEntityTicking(at) || !level.getWorldBorder().isWithinBounds(at)) return 0;

        // Dimensions with fixed time never use the surface and always use the height band.
        boolean surface = !level.dimensionType().hasFixedTime() && rnd.nextBoolean();
        int y = surface
            ? level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z)
            : Mth.floor(player.getY()) + rnd.nextInt(-Y_BAND, Y_BAND + 1);
        at.setY(y);
        MobSpawnSettings.SpawnerData data = draw(level, at.immutable(), rnd);
        if (data == null) return 0;

        EntityType<DoomMonster> type = DoomMonsters.typeOf(DoomMonsters.infoOf(data.type()));
        // With minCount 2 and maxCount 4, this is 2 + nextInt(3), giving 2 to 4, then capped by
        // room.
        int size = Math.min(room, data.minCount()
            + rnd.nextInt(1 + data.maxCount() - data.minCount()));

        int spawned = 0;
        for (int i = 0; i < size; i++) {
            // The difference of two nextInt(6) draws ranges from -5 to 5 and is most often near 0.
            int mx = x + rnd.nextInt(FLOOR_SCAN) - rnd.nextInt(FLOOR_SCAN);
            int mz = z + rnd.nextInt(FLOOR_SCAN) - rnd.nextInt(FLOOR_SCAN);
            at.set(mx, y, mz);
            if (!level.isPositionEntityTicking(at) || !level.getWorldBorder().isWithinBounds(at)) continue;
            // Surface members read the heightmap at their own column, while band members start at
            // the pack's y.
            if (surface) at.setY(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, mx, mz));
            // floor moves at downward in place, so the position checked below is the floor it
            // found.
            if (!floor(type, level, at)) continue;

            double cx = at.getX() + 0.5;
            double cy = at.getY();
            double cz = at.getZ() + 0.5;
            // The scatter can push a member past 48 blocks from the player, for example a centre
            // 47 blocks away plus a 5-block offset.
            if (player.distanceToSqr(cx, cy, cz) > FAR_BLOCKS * FAR_BLOCKS) continue;
            if (tooClose(level, cx, cy, cz)) continue;

            if (SpawnPlacements.checkSpawnRules(type, level, REASON, at, rnd)
                    && level.noCollision(type.getSpawnAABB(cx, cy, cz))) {
                DoomMonster mob = type.create(level, REASON);
                if (mob != null) {
                    mob.snapTo(cx, cy, cz, rnd.nextFloat() * 360.0F, 0.0F);
                    // The rules are checked again on the created mob at its final position, and a
                    // mob that fails is discarded.
                    if (mob.checkSpawnRules(level, REASON) && mob.checkSpawnObstruction(level)) {
                        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), REASON, null);
                        level.addFreshEntityWithPassengers(mob);
                        spawned++;
                    } else {
                        mob.discard();
                    }
                }
            }
        }
        return spawned;
    }

    /** Draws a Doom monster from the position's monster spawn list, leaving out Pain Elementals. */
    private static MobSpawnSettings.SpawnerData draw(ServerLevel level, BlockPos pos, RandomSource rnd) {
        WeightedList<MobSpawnSettings.SpawnerData> mobs = level.getChunkSource().getGenerator()
            .getMobsAt(level.getBiome(pos), level.structureManager(), MobCategory.MONSTER, pos);

        WeightedList.Builder<MobSpawnSettings.SpawnerData> ours = new WeightedList.Builder<>();
        for (Weighted<MobSpawnSettings.SpawnerData> w : mobs.unwrap()) {
            if (!DoomMonsters.types().contains(w.value().type())) continue;
            if (w.value().type() == DoomMonsters.typeOf(Mobjs.PAIN_ELEMENTAL)) continue;
            ours.add(w.value(), w.weight());
        }
        // A biome whose list has no eligible Doom types gives null, and the attempt spawns
        // nothing.
        return ours.build().getRandom(rnd).orElse(null);
    }

    /** Steps down from {@code at} until a valid spawn spot is found, up to FLOOR_SCAN blocks. */
    private static boolean floor(EntityType<DoomMonster> type, ServerLevel level, BlockPos.MutableBlockPos at) {
        // Checks 7 heights: the start and the six blocks below it.
        for (int i = 0; i <= FLOOR_SCAN; i++) {
            if (SpawnPlacements.isSpawnPositionOk(type, level, at)) return true;
            at.setY(at.getY() - 1);
        }
        return false;
    }

    /** True if any player in the level is within 24 blocks of the point. */
    private static boolean tooClose(ServerLevel level, double x, double y, double z) {
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(x, y, z) < NEAR_BLOCKS * NEAR_BLOCKS) return true;
        }
        return false;
    }
}
