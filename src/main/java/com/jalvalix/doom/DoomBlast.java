package com.jalvalix.doom;

import com.jalvalix.entity.DoomMonster;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Doom-style radius damage on the x/z plane: flat distance, no Y, falling off by one per map unit. */
public final class DoomBlast {

    private static final double MASS = 100.0;

    /**
     * @param inflictor the projectile, kept distinct from {@code source}, the entity credited with the hit
     * @param type      the damage type each victim is hurt with
     * @param direct    takes the whole {@code directHp} on top of its splash
     * @param directHp  doom hp of that direct hit; 0 disables it
     */
    public static void attack(
        ServerLevel level, Entity inflictor, Entity source, Vec3 at,
        int damage, int distanceUnits,
        ResourceKey<DamageType> type, Entity direct, int directHp
    ) {
        // LinkedHashMap: one entry per victim, summed, in a stable order.
        Map<Entity, Integer> damageByVictim = new LinkedHashMap<>();

        // The direct victim is entered first; its splash is added to it below.
        if (direct != null && directHp > 0) damageByVictim.put(direct, directHp);

        // blast range plus one block, over the full height of the level
        double reach = (distanceUnits + DoomFeel.UNITS_PER_BLOCK) / DoomFeel.UNITS_PER_BLOCK;
        AABB sweep = new AABB(at.x - reach, level.getMinY(), at.z - reach, at.x + reach, level.getMaxY(), at.z + reach);
        // No entity is excluded, so the inflictor and source are hit too if shootable.
        for (Entity victim : level.getEntities((Entity) null, sweep, DoomShootable::shootable)) {
            // monsters flagged splash-immune take no splash
            if (victim instanceof DoomMonster dm && dm.info.splashImmune()) continue;

            int hp = share(level, at, victim, damage, distanceUnits);
            // Hits of 0 or less are dropped, so damage below distanceUnits can leave far victims
            // untouched.
            if (hp > 0) damageByVictim.merge(victim, hp, Integer::sum);
        }

        DamageSource damageSource = DoomDamage.of(level, type, inflictor, source);

        for (var e : damageByVictim.entrySet()) {
            Entity victim = e.getKey();
            int doomHp = e.getValue();
            boolean landed = DoomShootable.hurt(level, victim, damageSource, doomHp * DoomFeel.healthScale(victim));

            // only a hit that landed pushes, and monsters are never pushed by it
            if (landed && !(victim instanceof DoomMonster)) thrust(victim, at, doomHp);
        }
    }

    /** How much of the blast this victim gets, or 0 if it is out of range or out of sight. */
    private static int share(ServerLevel level, Vec3 at, Entity victim, int damage, int distanceUnits) {
        double dx = Math.abs(victim.getX() - at.x) * DoomFeel.UNITS_PER_BLOCK;
        double dz = Math.abs(victim.getZ() - at.z) * DoomFeel.UNITS_PER_BLOCK;
        // distance is measured to the edge of the victim's box, not its centre
        double radius = (victim.getBbWidth() / 2.0) * DoomFeel.UNITS_PER_BLOCK;

        // Square, not round: the larger of dx and dz, minus half the box width, truncated. A
        // 0.6-wide victim 2 blocks east is 64 - 9.6 = 54 units away; damage 128 gives it 74.
        int dist = (int) Math.max(0.0, Math.max(dx, dz) - radius);
        if (dist >= distanceUnits) return 0;

        // no line of sight from the victim's eyes to the blast, no damage
        return sees(level, at, victim) ? damage - dist : 0;
    }

    private static boolean sees(ServerLevel level, Vec3 at, Entity victim) {
        return level.clip(new ClipContext(
            victim.getEyePosition(), at,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, victim
        )).getType() == HitResult.Type.MISS;
    }

    /** Pushes the victim horizontally away from the blast, in proportion to the damage it took. */
    private static void thrust(Entity victim, Vec3 at, int doomHp) {
        double dx = victim.getX() - at.x;
        double dz = victim.getZ() - at.z;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 0.01) return; // directly over the blast: no direction to push in

        double healthUnits = doomHp / 8.0;
        // Example: doomHp 80 gives 10 * 100 / 100 * 1.75 / 32 ≈ 0.547.
        double speed = healthUnits * 100.0 / MASS * DoomClock.TICS_PER_MC_TICK / DoomFeel.UNITS_PER_BLOCK;

        DoomPush.thrust(victim, dx / len * speed, dz / len * speed);
    }

    /** A single-target hit of {@code doomHp}, scaled to the victim's health. */
    public static void hurt(
        ServerLevel level, Entity inflictor, Entity source, Entity victim,
        int doomHp, ResourceKey<DamageType> type
    ) {
        DoomShootable.hurt(level, victim, DoomDamage.of(level, type, inflictor, source),
            doomHp * DoomFeel.healthScale(victim));
    }

    private DoomBlast() { }
}
