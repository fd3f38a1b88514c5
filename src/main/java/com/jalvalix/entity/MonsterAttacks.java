package com.jalvalix.entity;

import com.jalvalix.DoomParticles;
import com.jalvalix.DoomSounds;
import com.jalvalix.doom.DoomBlast;
import com.jalvalix.doom.DoomDamage;
import com.jalvalix.doom.DoomFeel;
import com.jalvalix.doom.DoomPush;
import com.jalvalix.doom.DoomRandom;
import com.jalvalix.doom.DoomShootable;
import com.jalvalix.doom.Mobjs;

import java.util.Optional;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The monster attack actions as plain static routines: hitscan shots, melee blows and
 * projectile launches. Called from the monsters' state actions and from neighbouring attacks.
 */
public final class MonsterAttacks {

    /** Reach of a hitscan shot, in blocks. */
    private static final double MISSILE_RANGE = 64.0;
    /** Steepest vertical slope the aim search accepts, either way. */
    private static final double AIM_WINDOW = 0.625;
    private static final double MUZZLE_UNITS = 8.0;
    /** Wall hits are marked this many units short of the wall. */
    private static final double WALL_BACKOFF_UNITS = 4.0;
    /** Body hits are marked this many units in front of the body face. */
    private static final double THING_BACKOFF_UNITS = 10.0;
    /** Pain-elemental souls beyond this many nearby lost souls stay their hand. */
    private static final int MAX_SKULLS = 20;
    /** The Mancubus volleys fan out by this many degrees. */
    private static final float FAT_SPREAD = 11.25F;

    private MonsterAttacks() {
    }

    // ---- hitscan family ------------------------------------------------------------------

    /** Hitscan demonstrator: aim (the bullet-slope search), then fire one shot. */
    public static void posAttack(DoomMonster m) {
        // With no target there is nothing to aim at, so no sound plays and no random numbers are
        // drawn.
        LivingEntity target = m.getTarget();
        if (target == null) return;
        MonsterAi.faceTarget(m);
        float yaw = m.getYRot();
        // The slope is searched once along the true facing. The random spread below turns only the
        // yaw, so the shot keeps the height of the aimed-at body.
        double slope = aimLineAttack(m, yaw);
        m.play(DoomSounds.PISTOL);
        // Spread is drawn before damage from the shared GAME generator. Reordering these draws
        // changes the value each one gets.
        float spread = (float) DoomRandom.GAME.spreadDegrees(20);
        int damage = DoomRandom.GAME.damage(5, 3);
        lineAttack(m, yaw + spread, slope, damage);
    }

    /**
     * {@code P_AimLineAttack}: the vertical slope to the nearest shootable thing along the yaw
     * within {@link #AIM_WINDOW} (0 when nothing is there).
     */
    public static double aimLineAttack(DoomMonster m, float yaw) {
        // The cast assumes this runs on the server. On a client level it would throw.
        ServerLevel level = (ServerLevel) m.level();
        Vec3 from = muzzle(m);
        double rad = Math.toRadians(yaw);
        // This is the yaw-to-heading convention used throughout: yaw 0 points along +Z and yaw 90
        // along -X, e.g. (-1, 0, 0).
        Vec3 flat = new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
        Vec3 to = from.add(flat.scale(MISSILE_RANGE));
        // The ±40 block height matches the aim window at full reach: 64 × 0.625 = 40.
        AABB sweep = new AABB(from.x, from.y - 40.0, from.z, to.x, from.y + 40.0, to.z)
                .inflate(1.0);
        LivingEntity best = null;
        double bestAlong = Double.MAX_VALUE;
        double bestSlope = 0.0;
        for (Entity e : level.getEntities(m, sweep,
                ent -> ent instanceof LivingEntity l && l != m && MonsterAi.shootable(l))) {
            Vec3 rel = e.position().subtract(from);
            double along = rel.x * flat.x + rel.z * flat.z;
            // Bodies less than half a block ahead or past the reach are dropped. So is anything no
            // nearer than the current best, which keeps the closest candidate whatever order the
            // entities arrive in.
            if (along < 0.5 || along > MISSILE_RANGE || along >= bestAlong) continue;
            // Skip bodies the aim line passes beside.
            double lateral = Math.abs(rel.x * flat.z - rel.z * flat.x);
            if (lateral > e.getBbWidth() / 2.0 + 0.1) continue;
            // Slopes to the head and feet from the muzzle. along is at least 0.5 here, so the
            // division is safe.
            double top = (e.getY() + e.getBbHeight() - from.y) / along;
            double bot = (e.getY() - from.y) / along;
            // The body is rejected only when it lies wholly above or wholly below the window.
            if (bot > AIM_WINDOW || top < -AIM_WINDOW) continue;
            // The shot aims at the middle of the body's span. Example: top 0.9 and bottom 0.1 give
            // 0.5.
            double slope = Mth.clamp((top + bot) / 2.0, -AIM_WINDOW, AIM_WINDOW);
            Vec3 impact = from.add(flat.scale(along)).add(0.0, slope * along, 0.0);
            // A candidate hidden behind blocks is skipped without becoming best, so a farther
            // visible body can still be chosen.
            if (level.clip(new ClipContext(from, impact, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, m)).getType() != HitResult.Type.MISS) continue;
            best = (LivingEntity) e;
            bestAlong = along;
            bestSlope = slope;
        }
        return best == null ? 0.0 : bestSlope;
    }

    /** {@code P_LineAttack}: a shot along the yaw at the carried slope, with positional puffs. */
    public static void lineAttack(DoomMonster m, float yaw, double slope, int doomHp) {
        ServerLevel level = (ServerLevel) m.level();
        Vec3 from = muzzle(m);
        double rad = Math.toRadians(yaw);
        // Normalising makes the 64-block reach run along the sloped line. At slope 0.625 the
        // length is about 1.18, so the horizontal reach is about 54 blocks.
        Vec3 dir = new Vec3(-Math.sin(rad), slope, Math.cos(rad)).normalize();
        Vec3 to = from.add(dir.scale(MISSILE_RANGE));
        // Blocks are traced first and the entity search stops at the wall, so nothing behind the
        // wall can be hit.
        BlockHitResult wall = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, m));
        Vec3 end = wall.getType() == HitResult.Type.MISS ? to : wall.getLocation();
        LivingEntity victim = null;
        Vec3 at = null;
        double nearest = Double.MAX_VALUE;
        for (Entity e : level.getEntities(m, new AABB(from, end).inflate(1.0),
                ent -> ent instanceof LivingEntity l && l != m && MonsterAi.shootable(l))) {
            // Boxes are widened by 0.2, and the body whose entry point is nearest the muzzle takes
            // the shot.
            Optional<Vec3> hit = e.getBoundingBox().inflate(0.2).clip(from, end);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < nearest) {
                nearest = from.distanceToSqr(hit.get());
                victim = (LivingEntity) e;
                at = hit.get();
            }
        }
        // A body hit wins over the wall. A shot that hits neither leaves no mark.
        if (victim != null) {
            hurt(m, victim, doomHp);
            spawn(level, DoomParticles.bloodFor(doomHp), at, dir, THING_BACKOFF_UNITS);
        } else if (wall.getType() != HitResult.Type.MISS) {
            spawn(level, DoomParticles.PUFF, end, dir, WALL_BACKOFF_UNITS);
        }
    }

    /** Shotgun trooper: a sound, one aim, three shots. */
    public static void sposAttack(DoomMonster m) {
        // Three pellets share one aim slope, but each draws its own spread and damage.
        if (m.getTarget() == null) return;
        m.play(DoomSounds.SHOTGN);
        MonsterAi.faceTarget(m);
        float yaw = m.getYRot();
        double slope = aimLineAttack(m, yaw);
        for (int i = 0; i < 3; i++) {
            float spread = (float) DoomRandom.GAME.spreadDegrees(20);
            int damage = DoomRandom.GAME.damage(5, 3);
            lineAttack(m, yaw + spread, slope, damage);
        }
    }

    /** Chaingunner: the shotgun sound, then a single shot. */
    public static void cposAttack(DoomMonster m) {
        if (m.getTarget() == null) return;
        m.play(DoomSounds.SHOTGN);
        MonsterAi.faceTarget(m);
        float yaw = m.getYRot();
        double slope = aimLineAttack(m, yaw);
        float spread = (float) DoomRandom.GAME.spreadDegrees(20);
        int damage = DoomRandom.GAME.damage(5, 3);
        lineAttack(m, yaw + spread, slope, damage);
    }

    /** Chaingunner refire: faces the target, back to {@code see} once it is lost. */
    public static void cposRefire(DoomMonster m) {
        MonsterAi.faceTarget(m);
        // A draw below 40 keeps firing without checking the target at all.
        if (DoomRandom.GAME.pRandom() < 40) return;
        LivingEntity t = m.getTarget();
        // The target counts as lost when it is absent, dead or out of sight. The state then
        // returns to see.
        if (t == null || !t.isAlive() || !MonsterAi.checkSight(m, t)) {
            m.setState(m.info.see());
        }
    }

    // ---- projectiles ----------------------------------------------------------------------

    /** Imp: slash at melee range, fireball beyond. */
    public static void troopAttack(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        // The melee check comes first, and the early return means a slash is never followed by a
        // fireball.
        if (MonsterAi.checkMeleeRange(m)) {
            m.play(DoomSounds.CLAW);
            hurt(m, t, DoomRandom.GAME.damage(8, 3));
            return;
        }
        spawnMissile(m, t, DoomMissile.Kind.TROOPSHOT);
    }

    /** Demon / Spectre: bite at melee range, never anything else. */
    public static void sargAttack(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        // Out of melee range this attack does nothing.
        if (MonsterAi.checkMeleeRange(m)) {
            hurt(m, t, DoomRandom.GAME.damage(10, 4));
        }
    }

    /** Cacodemon: bite at melee range, ball of hate beyond. */
    public static void headAttack(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        if (MonsterAi.checkMeleeRange(m)) {
            hurt(m, t, DoomRandom.GAME.damage(6, 10));
            return;
        }
        spawnMissile(m, t, DoomMissile.Kind.HEADSHOT);
    }

    /** Baron / Hell knight: claw at melee range, plasma beyond. */
    public static void bruisAttack(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        if (MonsterAi.checkMeleeRange(m)) {
            m.play(DoomSounds.CLAW);
            hurt(m, t, DoomRandom.GAME.damage(8, 10));
            return;
        }
        // spawnMissile aims by yawTo on its own, so the missile heads for the target even without
        // facing it first.
        spawnMissile(m, t, DoomMissile.Kind.BRUISERSHOT);
    }

    /** Lost soul: launch itself at the target. */
    public static void skullAttack(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        m.skullFly = true;
        m.play(DoomSounds.SKLATK);
        MonsterAi.faceTarget(m);
        double rad = Math.toRadians(m.getYRot());
        // Flight time in tics at 20 units a tic, floored at 1 so a close target cannot divide by
        // zero. Example: 200 units gives 10 tics.
        double distTics = Math.max(1.0, MonsterAi.approxDistanceUnits(m, t) / 20.0);
        // This is the climb per tic needed to reach the target's mid-body: the block difference ×
        // 32 gives units. Example: 2 blocks up over 10 tics gives 6.4.
        double momz = (t.getY() + t.getBbHeight() / 2.0 - m.getY()) * 32.0 / distTics;
        m.skullVel = new Vec3(-Math.sin(rad) * 20.0, momz, Math.cos(rad) * 20.0);
    }

    /** Pain elemental: spit a lost soul ahead of itself. */
    public static void painAttack(DoomMonster m) {
        if (m.getTarget() == null) return;
        MonsterAi.faceTarget(m);
        painShootSkull(m, m.getYRot());
    }

    /** Pain elemental death: crumple, then spray lost souls at 90° intervals. */
    public static void painDie(DoomMonster m) {
        MonsterAi.fall(m);
        // On death no soul goes straight ahead, only to the sides and back.
        painShootSkull(m, m.getYRot() + 90.0F);
        painShootSkull(m, m.getYRot() + 180.0F);
        painShootSkull(m, m.getYRot() + 270.0F);
    }

    /**
     * {@code A_PainShootSkull}: one soul at {@code yaw}, born just past the two bodies'
     * combined radius in front of the elemental — unless more than {@link #MAX_SKULLS} living
     * lost souls are already within 128 blocks. A soul spawned into a wall is destroyed at
     * birth (10000 damage from the elemental); otherwise it flies at the elemental's target.
     */
    private static void painShootSkull(DoomMonster m, float yaw) {
        ServerLevel level = (ServerLevel) m.level();
        int count = 0;
        for (DoomMonster other : level.getEntitiesOfClass(DoomMonster.class,
                m.getBoundingBox().inflate(128.0),
                o -> o.info == Mobjs.LOST_SOUL && o.isAlive())) {
            count++;
        }
        // The test is strictly greater, so with exactly 20 souls nearby a 21st is still spawned.
        if (count > MAX_SKULLS) return;
        // The sum of the radii scaled by 1.5, plus 4, all divided by 32 to turn units into blocks.
        double prestep = (4.0 + 3.0 * (m.info.radius() + Mobjs.LOST_SOUL.radius()) / 2.0) / 32.0;
        double rad = Math.toRadians(yaw);
        double x = m.getX() - Math.sin(rad) * prestep;
        double z = m.getZ() + Math.cos(rad) * prestep;
        double y = m.getY() + 0.25;
        DoomMonster skull = new DoomMonster(DoomMonsters.LOST_SOUL, level);
        skull.snapTo(x, y, z, yaw, 0.0F);
        skull.snapYaw(yaw);
        // The soul joins the level before the wall test, so a blocked soul is added and then
        // killed rather than never created.
        level.addFreshEntity(skull);
        if (!level.noCollision(skull, skull.getBoundingBox())) {
            // Born inside a wall: destroyed on the spot.
            skull.hurtServer(level,
                    DoomDamage.of(level, DoomDamage.MONSTER, m, m), 10000.0F);
            return;
        }
        // The new soul inherits the elemental's target and charges at once.
        skull.setTarget(m.getTarget());
        skullAttack(skull);
    }

    // ---- revenant / mancubus / arachnotron --------------------------------------------------

    public static void skelWhoosh(DoomMonster m) {
        if (m.getTarget() == null) return;
        MonsterAi.faceTarget(m);
        m.play(DoomSounds.SKESWG);
    }

    public static void skelFist(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        if (MonsterAi.checkMeleeRange(m)) {
            m.play(DoomSounds.SKEPCH);
            hurt(m, t, DoomRandom.GAME.damage(10, 6));
        }
    }

    /** Revenant: a homing rocket, nudged ahead along its flight and locked on the target. */
    public static void skelMissile(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        // Launched half a block higher than the other missiles.
        DoomMissile mo = spawnMissile(m, t, DoomMissile.Kind.TRACER, 0.0F, 0.5);
        Vec3 v = mo.getDeltaMovement();
        // The rocket is moved forward by its horizontal velocity / 1.75. Example: v.x 0.7 shifts
        // it 0.4 blocks.
        mo.setPos(mo.getX() + v.x / 1.75, mo.getY(), mo.getZ() + v.z / 1.75);
        mo.setTracer(t);
    }

    public static void fatRaise(DoomMonster m) {
        if (m.getTarget() == null) return;
        MonsterAi.faceTarget(m);
        m.play(DoomSounds.MANATK);
    }

    /** Mancubus: turn by one spread, fire straight and one spread off. */
    public static void fatAttack1(DoomMonster m) {
        fatVolley(m, FAT_SPREAD, 0.0F, FAT_SPREAD);
    }

    /** Mancubus: turn the other way, fire straight and two spreads off. */
    public static void fatAttack2(DoomMonster m) {
        fatVolley(m, -FAT_SPREAD, 0.0F, -FAT_SPREAD * 2.0F);
    }

    /** Mancubus: no turn, fire half a spread to either side. */
    public static void fatAttack3(DoomMonster m) {
        fatVolley(m, 0.0F, -FAT_SPREAD / 2.0F, FAT_SPREAD / 2.0F);
    }

    /**
     * A Mancubus volley: turn the facing by {@code turn} degrees, then fire two fireballs at
     * the target with the two angle offsets.
     */
    private static void fatVolley(DoomMonster m, float turn, float first, float second) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        // The turn changes only the facing. spawnMissile aims by yawTo plus the offset, so it does
        // not move where the fireballs go.
        m.snapYaw(m.getYRot() - turn);
        // Offsets are negated. Example: in fatAttack2 the second ball gets +22.5° added to the
        // aim.
        spawnMissile(m, t, DoomMissile.Kind.FATSHOT, -first, 0.0);
        spawnMissile(m, t, DoomMissile.Kind.FATSHOT, -second, 0.0);
    }

    public static void hoof(DoomMonster m) {
        m.play(DoomSounds.HOOF);
        MonsterAi.chase(m);
    }

    public static void metal(DoomMonster m) {
        m.play(DoomSounds.METAL);
        MonsterAi.chase(m);
    }

    public static void cyberAttack(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        spawnMissile(m, t, DoomMissile.Kind.CYBER_ROCKET);
    }

    public static void babyMetal(DoomMonster m) {
        m.play(DoomSounds.BSPWLK);
        MonsterAi.chase(m);
    }

    public static void bspiAttack(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        spawnMissile(m, t, DoomMissile.Kind.ARACHPLAZ);
    }

    /** Spider refire: faces the target, back to {@code see} once it is lost. */
    public static void spidRefire(DoomMonster m) {
        MonsterAi.faceTarget(m);
        // The spider keeps firing only below 10, where the chaingunner uses 40, so it checks its
        // target more often.
        if (DoomRandom.GAME.pRandom() < 10) return;
        LivingEntity t = m.getTarget();
        if (t == null || !t.isAlive() || !MonsterAi.checkSight(m, t)) {
            m.setState(m.info.see());
        }
    }

    // ---- archvile --------------------------------------------------------------------------

    public static void vileStart(DoomMonster m) {
        m.play(DoomSounds.VILATK);
    }

    /** {@code A_VileTarget}: raise a flame on the target. */
    public static void vileTarget(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        ServerLevel level = (ServerLevel) m.level();
        VileFire fire = new VileFire(DoomMonsters.VILE_FIRE, level);
        // The fire starts at the victim's feet. follow() below moves it in front when the vile can
        // see the victim.
        fire.setPos(t.getX(), t.getY(), t.getZ());
        fire.light(m, t);
        level.addFreshEntity(fire);
        // vileAttack later reads this field to move the flame and to use it as the blast's
        // inflictor.
        m.fire = fire;
        fire.follow();
    }

    /**
     * {@code A_VileAttack}: needs line of sight to the victim. Hurts it for 20, throws it
     * upward by its mass, then sets off a 70/70 blast 0.75 blocks beyond the victim as seen
     * from the vile, moving the flame there.
     */
    public static void vileAttack(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) return;
        MonsterAi.faceTarget(m);
        // Without sight the whole attack is skipped: no sound, no damage and no blast.
        if (!MonsterAi.checkSight(m, t)) return;
        ServerLevel level = (ServerLevel) m.level();
        DoomSounds.start(level, m, DoomSounds.BAREXP, SoundSource.HOSTILE, 1.0F);
        hurt(m, t, 20);
        // Anything that is not a DoomMonster counts as mass 100. Example: mass 100 gives 10 × 1.75
        // / 32 ≈ 0.55 blocks a tick upward.
        double mass = t instanceof DoomMonster d ? d.info.mass() : 100.0;
        double up = 1000.0 / mass * 1.75 / 32.0;
        // Only the vertical speed is replaced; the horizontal motion is kept.
        t.setDeltaMovement(t.getDeltaMovement().x, up, t.getDeltaMovement().z);
        // Marks the changed velocity so it is sent to the client.
        t.hurtMarked = true;

        double rad = Math.toRadians(m.getYRot());
        double back = 0.75;
        // This is the victim's position minus 0.75 blocks of the vile's forward heading (-sin,
        // cos). The point therefore lies on the vile's side of the victim.
        Vec3 at = new Vec3(t.getX() + Math.sin(rad) * back, t.getY(),
                t.getZ() - Math.cos(rad) * back);
        VileFire fire = m.fire;
        if (fire != null && fire.isAlive()) {
            fire.setPos(at.x, at.y, at.z);
        }
        // The fire is the inflictor whenever one was raised, otherwise the vile itself.
        DoomBlast.attack(level, fire != null ? fire : m, m, at, 70, 70,
                DoomDamage.MONSTER, null, 0);
    }

    // ---- shared projectile / damage plumbing ------------------------------------------------

    /** Fire a projectile straight at a target. */
    public static DoomMissile spawnMissile(DoomMonster m, LivingEntity dest, DoomMissile.Kind kind) {
        return spawnMissile(m, dest, kind, 0.0F, 0.0);
    }

    /**
     * {@code P_SpawnMissile}: launched one block above the feet (plus {@code extraHeight}),
     * aimed at the target's position with {@code yawOffset} added; a shadow target widens the
     * aim by a random spread, and one extra random number is consumed.
     */
    public static DoomMissile spawnMissile(DoomMonster m, LivingEntity dest, DoomMissile.Kind kind,
                                           float yawOffset, double extraHeight) {
        ServerLevel level = (ServerLevel) m.level();
        Vec3 from = new Vec3(m.getX(), m.getY() + 1.0 + extraHeight, m.getZ());
        float yaw = m.yawTo(dest.getX(), dest.getZ()) + yawOffset;
        // Only DoomMonster targets flagged shadow widen the aim.
        if (dest instanceof DoomMonster d && d.info.shadow()) {
            yaw += (float) DoomRandom.GAME.spreadDegrees(20);
        }
        // Flight tics, floored at 1. Example: 300 units at speed 10 gives 30 tics.
        double distTics = Math.max(1.0, MonsterAi.approxDistanceUnits(m, dest) / kind.speedUnits());
        // Feet-to-feet height difference in units per tic, unlike the lost soul's charge, which
        // aims at mid-body.
        double momz = (dest.getY() - m.getY()) * 32.0 / distTics;
        double rad = Math.toRadians(yaw);
        Vec3 dir = new Vec3(-Math.sin(rad) * kind.speedUnits(), momz,
                Math.cos(rad) * kind.speedUnits()).normalize();
        // The value is discarded, but the draw still advances GAME, so removing it shifts every
        // later draw.
        DoomRandom.GAME.pRandom();
        return DoomMissile.spawn(level, m, kind, from, dir);
    }

    /** {@code P_DamageMobj} with the monster as both inflictor and source. */
    public static void hurt(DoomMonster m, LivingEntity victim, int doomHp) {
        hurtBy((ServerLevel) m.level(), m, m, victim, doomHp);
    }

    /**
     * {@code P_DamageMobj} with explicit inflictor/source, for the projectiles: when the hit
     * lands on a player, a knockback of {@code damage/8 * 1.75/32} blocks along the
     * inflictor-to-target direction.
     */
    public static void hurtBy(ServerLevel level, Entity direct, Entity causing, Entity victim,
                              int doomHp) {
        boolean landed = DoomShootable.hurt(level, victim,
                DoomDamage.of(level, DoomDamage.MONSTER, direct, causing),
                doomHp * DoomFeel.healthScale(victim));
        // Knockback applies only to players, and only when the damage landed.
        if (landed && victim instanceof Player) {
            double dx = victim.getX() - direct.getX();
            double dz = victim.getZ() - direct.getZ();
            double len = Math.sqrt(dx * dx + dz * dz);
            // A victim standing on the inflictor has no direction, so it gets no push.
            if (len > 0.01) {
                double unitsPerTic = doomHp / 8.0;
                // Example: 16 damage gives 2 units a tic, which is 2 × 1.75 / 32 ≈ 0.11 blocks a
                // tick.
                double perTick = unitsPerTic * 1.75 / 32.0;
                DoomPush.thrust(victim, dx / len * perTick, dz / len * perTick);
            }
        }
    }

    /** The monster's muzzle: a quarter block above mid-body. */
    public static Vec3 muzzle(DoomMonster m) {
        return new Vec3(m.getX(), m.getY() + m.getBbHeight() / 2.0 + 0.25, m.getZ());
    }

    /** A fixed positional puff/blood mark for everyone watching (no projectile left behind). */
    private static void spawn(ServerLevel level, SimpleParticleType type,
                              Vec3 at, Vec3 dir, double backoffUnits) {
        // dir is a unit vector, so this backs the mark off in blocks along the shot. Example: 10
        // units is 0.3125 blocks and 4 units is 0.125.
        double back = backoffUnits / 32.0;
        DoomParticles.broadcast(level, type, at.subtract(dir.scale(back)));
    }
}
