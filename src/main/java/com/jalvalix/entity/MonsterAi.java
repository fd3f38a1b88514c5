/*
 * Runs Doom-style monster behaviour on DoomMonster entities, measuring world distances in Doom map
 * units at 32 units per block. The state actions read and write the monster's public fields
 * (target, moveDir, moveCount, threshold, reactionTime, triedDirs, lastLook, soundTarget) and
 * choose the next state through setState. In chase, melee range is tested before missile range;
 * otherwise the monster steps along moveDir, and when a step fails or moveCount runs out,
 * newChaseDir picks a heading. It tests each heading with tryWalk, which calls move, tryMove and
 * fits for block and entity collision. noiseAlert sets soundTarget, and look reads it first. Every
 * random roll comes from DoomRandom.GAME, so the order of calls changes the sequence of outcomes.
 */
package com.jalvalix.entity;

import com.jalvalix.DoomSounds;
import com.jalvalix.MarineRules;
import com.jalvalix.doom.DoomRandom;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Doom monster AI ported to world units.
 * <p>
 * One block = 32 Doom map units, and every Doom speed and distance keeps its
 * meaning as {@code units / 32}. The nine compass directions become planar
 * velocities via {@link #XSPEED}/{@link #YSPEED}; map north is world -Z.
 */
public final class MonsterAi {

    private MonsterAi() {}

    /**
     * Directions go counterclockwise from east in map terms. DI_NODIR (8) means no heading and
     * must not index XSPEED or YSPEED, which have only eight entries.
     */
    public static final int DI_EAST = 0;
    public static final int DI_NORTHEAST = 1;
    public static final int DI_NORTH = 2;
    public static final int DI_NORTHWEST = 3;
    public static final int DI_WEST = 4;
    public static final int DI_SOUTHWEST = 5;
    public static final int DI_SOUTH = 6;
    public static final int DI_SOUTHEAST = 7;
    public static final int DI_NODIR = 8;

    /** Per-direction planar velocity as fractions of the full Doom step. */
    private static final double DIAG = 0.7171630859375; // 47000 * 2^-16

    /**
     * YSPEED is map y with north positive, so callers negate it for world Z: north gives dz =
     * -step.
     */
    private static final double[] XSPEED = {1.0, DIAG, 0.0, -DIAG, -1.0, -DIAG, 0.0, DIAG};
    private static final double[] YSPEED = {0.0, DIAG, 1.0, DIAG, 0.0, -DIAG, -1.0, -DIAG};

    /**
     * DI_NODIR maps to itself, so newChaseDir can look up the reverse of a monster that had no
     * heading and exclude nothing.
     */
    private static final int[] OPPOSITE = {DI_WEST, DI_SOUTHWEST, DI_SOUTH, DI_SOUTHEAST, DI_EAST, DI_NORTHEAST, DI_NORTH, DI_NORTHWEST, DI_NODIR};
    /** Diagonal toward the target, indexed by its south/east quadrant. */
    private static final int[] DIAGS = {DI_NORTHWEST, DI_NORTHEAST, DI_SOUTHWEST, DI_SOUTHEAST};

    /** Melee range in Doom map units. */
    public static final double MELEE_RANGE_UNITS = 64;
    /** Maximum sight distance in blocks. */
    public static final double SIGHT_RANGE_BLOCKS = 2048.0 / 32;
    /**
     * The noise radius is 32 blocks with the Doom behaviour rule on; noiseAlert uses 64 blocks
     * otherwise.
     */
    private static final double NOISE_RANGE_DOOMBEHAVIOR = 1024.0 / 32;
    private static final double STEP_UP_BLOCKS = 1.0;
    private static final double MAX_DROP_BLOCKS = 3.0; // 3-block drops
    public static final double FLOAT_SPEED_UNITS = 4.0;
    private static final double FLOAT_SEARCH_BLOCKS = 2.0;
    public static final double SKULL_SPEED_UNITS = 20.0;
    /**
     * fits extends a ground monster's box this far up and down when it looks for blocking
     * entities.
     */
    private static final double THING_COLUMN_BLOCKS = 4.0;

    // ---- visibility -------------------------------------------------- //
    public static boolean checkSight(DoomMonster m, Entity target) {
        // Compares squared distances, so the 64-block limit becomes 4096.
        if (m.distanceToSqr(target) > SIGHT_RANGE_BLOCKS * SIGHT_RANGE_BLOCKS) {
            return false;
        }
        // Rays start at three quarters of the monster's height.
        Vec3 eye = new Vec3(m.getX(), m.getY() + m.getBbHeight() * 0.75, m.getZ());
        // Probe the target's middle, then its top, then its bottom.
        double h = target.getBbHeight();
        // Only block colliders stop a ray and fluids are ignored, so sight succeeds as soon as any
        // of the three probes reaches the target without hitting a block.
        for (double dy : new double[]{h * 0.5, h - 0.1, 0.1}) {
            Vec3 to = new Vec3(target.getX(), target.getY() + dy, target.getZ());
            HitResult hit = m.level().clip(new ClipContext(
                    eye, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, m));
            if (hit.getType() == HitResult.Type.MISS) {
                return true;
            }
        }
        return false;
    }

    /** P_ApproxDistance: max + min/2 in map units. */
    public static double approxDistanceUnits(Entity a, Entity b) {
        // Height is ignored. Example: 3 and 4 blocks apart give 96 and 128 units, so the result is
        // 128 + 48 = 176, while the true distance is 160.
        double dx = Math.abs(a.getX() - b.getX()) * 32;
        double dz = Math.abs(a.getZ() - b.getZ()) * 32;
        return dx + dz - Math.min(dx, dz) / 2;
    }

    public static boolean checkMeleeRange(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) {
            return false;
        }
        // The target's half-width is converted to units. A 0.6-block-wide player adds 9.6, so
        // melee needs less than 53.6 units, about 1.68 blocks.
        double targetRadius = t.getBbWidth() / 2 * 32;
        if (approxDistanceUnits(m, t) >= MELEE_RANGE_UNITS - 20 + targetRadius) {
            return false;
        }
        return checkSight(m, t);
    }

    public static boolean checkMissileRange(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null || !checkSight(m, t)) {
            return false;
        }
        // justHit is cleared here, so being hurt grants exactly one shot regardless of distance or
        // reaction time.
        if (m.justHit) {
            m.justHit = false;
            return true;
        }
        if (m.reactionTime > 0) {
            return false;
        }
        // Example: a monster with no melee attack at 400 units gets 400 - 64 - 128 = 208, which is
        // capped to 200 below, so it fires only on a roll of at least 200.
        double dist = approxDistanceUnits(m, t) - 64;
        if (!m.info.hasMelee()) {
            dist -= 128;
        }
        // The archvile refuses beyond 896; the revenant refuses inside 196 and otherwise halves
        // the distance. Halving raises the chance to fire.
        switch (m.info.name()) {
            case "archvile" -> {
                if (dist > 896) {
                    return false;
                }
            }
            case "revenant" -> {
                if (dist < 196) {
                    return false;
                }
                dist /= 2;
            }
            case "lost_soul", "cyberdemon", "mastermind" -> dist /= 2;
            default -> {}
        }
        // The cap keeps a far target from lowering the chance any further; the cyberdemon's lower
        // cap makes it fire more often.
        if (dist > 200) {
            dist = 200;
        }
        if (m.info.name().equals("cyberdemon") && dist > 160) {
            dist = 160;
        }
        // A smaller dist means more rolls pass, so nearer targets draw fire more often.
        return DoomRandom.GAME.pRandom() >= (int) dist;
    }

    // ---- state actions ----------------------------------------------- //
    /** A_Look. */
    public static void look(DoomMonster m) {
        m.threshold = 0;
        LivingEntity heard = m.soundTarget;
        boolean seeyou = false;
        // A heard target always becomes the target. An ambushing monster wakes only if it can also
        // see that target; any other monster wakes on the sound alone.
        if (heard != null && huntable(heard)) {
            m.setTarget(heard);
            seeyou = !m.ambush || checkSight(m, heard);
        }
        // When sound did not wake it, the monster searches for players in its front half only.
        if (!seeyou && !lookForPlayers(m, false)) {
            return;
        }
        SoundEvent[] cries = m.info.seeSounds();
        // When there are several see sounds, one is chosen by taking the roll modulo their count.
        if (cries.length > 1) {
            m.cry(cries[DoomRandom.GAME.pRandom() % cries.length]);
        } else if (cries.length == 1) {
            m.cry(cries[0]);
        }
        m.setState(m.info.see());
    }

    /** A_Chase. */
    public static void chase(DoomMonster m) {
        // reactionTime drops once per chase call; checkMissileRange refuses to fire until it
        // reaches zero.
        if (m.reactionTime > 0) {
            m.reactionTime--;
        }
        // threshold counts down while the target lives and clears at once when the target is gone
        // or dead.
        if (m.threshold > 0) {
            LivingEntity t = m.getTarget();
            if (t == null || !t.isAlive()) {
                m.threshold = 0;
            } else {
                m.threshold--;
            }
        }
        // Doom monsters turn in 45-degree steps toward the computed heading.
        if (m.moveDir < DI_NODIR) {
            // The current yaw is rounded to the nearest 45 degrees and turns by one 45-degree step
            // per call, so reversing takes four calls. The 0.5 tolerance stops the monster from
            // turning once it faces the heading.
            float current = Math.round(m.getYRot() / 45) * 45f;
            float delta = DoomMonster.wrap(yawOf(m.moveDir) - current);
            if (delta > 0.5f) {
                m.snapYaw(current + 45);
            } else if (delta < -0.5f) {
                m.snapYaw(current - 45);
            }
        }

        LivingEntity target = m.getTarget();
        if (target != null && shootable(target)) {
            // After an attack, the next call picks a new heading instead of attacking again at
            // once.
            if (m.justAttacked) {
                m.justAttacked = false;
                newChaseDir(m);
                return;
            }
            // Melee is checked before missile, so a monster in melee range never fires.
            if (m.info.hasMelee() && checkMeleeRange(m)) {
                m.play(m.info.attackSound());
                m.setState(m.info.melee());
                return;
            }
            // A missile is tried only when moveCount is 0, meaning the current run of steps has
            // ended. justAttacked makes the following call reposition the monster.
            if (m.info.hasMissile() && m.moveCount == 0 && checkMissileRange(m)) {
                m.setState(m.info.missile());
                m.justAttacked = true;
                return;
            }

            // A target is forgotten only with the Doom behaviour rule on, threshold at zero and
            // the target beyond 2048 units (64 blocks). When any of these fails, forgetTics resets
            // to 0.
            if (m.threshold == 0 && m.level() instanceof ServerLevel level
                    && level.getGameRules().get(MarineRules.DOOM_BEHAVIOR)
                    && approxDistanceUnits(m, target) > 2048) {
                // Past the limit, the monster first looks all around for another visible player.
                // Failing that, it drops both targets and its heading and returns to its spawn
                // state.
                if (m.forgetTics > forgetTicsFor(m)) {
                    if (lookForPlayers(m, true)) {
                        return;
                    }
                    m.forgetTics = 0;
                    m.setTarget(null);
                    m.soundTarget = null;
                    m.moveDir = DI_NODIR;
                    m.setState(m.info.spawn());
                    return;
                }
            } else {
                m.forgetTics = 0;
            }

            // moveCount is the number of steps left on the current heading. Passing below zero or
            // being blocked triggers a new heading, and a successful tryWalk sets moveCount again.
            if (--m.moveCount < 0 || !move(m)) {
                newChaseDir(m);
            }
            if (m.info.activeSound() != null && DoomRandom.GAME.pRandom() < 3) {
                m.play(m.info.activeSound());
            }
            return;
        }
        // With no shootable target, the monster looks all around and otherwise falls back to its
        // spawn state.
        if (lookForPlayers(m, true)) {
            return;
        }
        m.setState(m.info.spawn());
    }

    /**
     * How long a monster keeps chasing a far-away target before giving up:
     * heavier monsters hold on longer, and the bosses never give up.
     */
    static int forgetTicsFor(DoomMonster m) {
        // The result is in tics and the mass counted is capped at 1000. Mass 100 gives 175 + 17500
        // / 1000 = 192 with integer division, and mass 1000 or more gives 350. The bosses get
        // Integer.MAX_VALUE so the comparison in chase never passes.
        return switch (m.info.name()) {
            case "cyberdemon", "mastermind" -> Integer.MAX_VALUE;
            default -> 5 * 35 + 5 * 35 * Math.min(m.info.mass(), 1000) / 1000;
        };
    }

    /** A_FaceTarget. */
    public static void faceTarget(DoomMonster m) {
        LivingEntity target = m.getTarget();
        if (target == null) {
            return;
        }
        // Facing the target ends ambush, so later look calls no longer need sight for heard
        // targets.
        m.ambush = false;
        float yaw = m.yawTo(target.getX(), target.getZ());
        // Aim at a shadow DoomMonster gets a random spread from spreadDegrees(21).
        if (target instanceof DoomMonster t && t.info.shadow()) {
            yaw += (float) DoomRandom.GAME.spreadDegrees(21);
        }
        m.snapYaw(yaw);
    }

    public static void pain(DoomMonster m) {
        m.play(m.info.painSound());
    }

    public static void scream(DoomMonster m) {
        SoundEvent[] cries = m.info.deathSounds();
        if (cries.length > 1) {
            m.cry(cries[DoomRandom.GAME.pRandom() % cries.length]);
        } else if (cries.length == 1) {
            m.cry(cries[0]);
        }
    }

    public static void xscream(DoomMonster m) {
        m.play(DoomSounds.SLOP);
    }

    /** The corpse stops blocking movement. */
    public static void fall(DoomMonster m) {
        // With solid false, blocks ignores the corpse, so it no longer stops walkers or lost soul
        // charges.
        m.solid = false;
    }

    // ---- vile ------------------------------------------------------- //
    /** State the archvile enters when raising a corpse. */
    public static final int VILE_HEAL = 25;

    /** A_VileChase: resurrect a qualifying corpse along the heading. */
    public static void vileChase(DoomMonster m) {
        // The probe point is one step ahead along the heading, computed the same way as in move,
        // with YSPEED negated for Z.
        if (m.moveDir != DI_NODIR) {
            double step = m.info.speed() / 32.0f;
            double tryX = m.getX() + step * XSPEED[m.moveDir];
            double tryZ = m.getZ() - step * YSPEED[m.moveDir];
            double reach = 2.0;
            // The search box reaches 2 blocks around the probe point horizontally, 2 below and 3
            // above.
            AABB around = new AABB(tryX - reach, m.getY() - reach, tryZ - reach,
                    tryX + reach, m.getY() + 3.0, tryZ + reach);
            // Candidates are other DoomMonsters that are dead, in a terminal state and have a
            // raise state of at least zero.
            for (DoomMonster corpse : m.level().getEntitiesOfClass(DoomMonster.class, around,
                    c -> c != m && c.isDeadOrDying() && c.inTerminalState()
                            && c.info.raise() >= 0)) {
                // Each axis is checked separately against the sum of both radii in blocks; radii
                // of 20 and 20 allow 1.25 blocks.
                double maxDist = (corpse.info.radius() + m.info.radius()) / 32.0f;
                if (Math.abs(corpse.getX() - tryX) > maxDist
                        || Math.abs(corpse.getZ() - tryZ) > maxDist) {
                    continue;
                }
                // The corpse must fit where it lies, with no block collision and no blocking
                // entity other than the archvile itself, using the corpse's own floats flag in
                // fits.
                if (!fits(corpse, corpse.getBoundingBox())
                        || !m.level().getEntities(corpse, corpse.getBoundingBox(),
                                e -> e != m && blocks(e)).isEmpty()) {
                    continue;
                }

                // Only the first qualifying corpse is raised; the archvile turns to it, enters
                // VILE_HEAL and the corpse is revived.
                m.snapYaw(m.yawTo(corpse.getX(), corpse.getZ()));
                m.setState(VILE_HEAL);
                DoomSounds.start((ServerLevel) m.level(), corpse, DoomSounds.SLOP, SoundSource.HOSTILE, 1.0f);
                corpse.revive();
                return;
            }
        }
        // When no corpse is raised, the archvile chases normally.
        chase(m);
    }

    // ---- target search ---------------------------------------------- //
    /**
     * P_LookForPlayers: checks at most two players per call, continuing from
     * where the previous search stopped.
     */
    public static boolean lookForPlayers(DoomMonster m, boolean allAround) {
        // The cast requires a server level.
        List<ServerPlayer> players = ((ServerLevel) m.level()).players();
        int n = players.size();
        if (n == 0) {
            return false;
        }
        // Slot indices at or above n are skipped but still count toward the wrap. With one player
        // there are four slots and only slot 0 is examined.
        int slots = Math.max(4, n); // the original's MAXPLAYERS roundness

        int c = 0;
        // lastLook persists on the monster, so each call resumes where the last one stopped. stop
        // is the slot just before the starting one.
        m.lastLook %= slots;
        int stop = (m.lastLook - 1 + slots) % slots;

        for (;; m.lastLook = (m.lastLook + 1) % slots) {
            if (m.lastLook >= n) {
                continue;
            }
            // c counts the slots examined, so a call returns false on reaching a third examination
            // or the stop slot.
            if (c++ == 2 || m.lastLook == stop) {
                return false;
            }

            ServerPlayer p = players.get(m.lastLook);
            if (!huntable(p) || !checkSight(m, p)) {
                continue;
            }
            if (allAround) {
                m.setTarget(p);
                return true;
            }
            // Players behind the monster are only noticed within melee range.
            float an = DoomMonster.wrap(m.yawTo(p.getX(), p.getZ()) - m.getYRot());
            // A player more than 90 degrees off the facing direction is noticed only within 64
            // units.
            if (Math.abs(an) > 90 && approxDistanceUnits(m, p) > MELEE_RANGE_UNITS) {
                continue;
            }
            m.setTarget(p);
            return true;
        }
    }

    public static boolean huntable(LivingEntity e) {
        return shootable(e);
    }

    public static boolean shootable(LivingEntity e) {
        // Dead, removed and spectating entities are excluded, and so are creative players.
        if (!e.isAlive() || e.isRemoved() || e.isSpectator()) {
            return false;
        }
        if (e instanceof Player p && p.isCreative()) {
            return false;
        }
        return !(e instanceof DoomMonster dm) || dm.isAlive();
    }

    // ---- chase direction computation --------------------------------- //
    /** P_NewChaseDir. */
    public static void newChaseDir(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null) {
            m.moveDir = DI_NODIR;
            return;
        }
        // triedDirs is a bitmask of the headings tried during this call; tryWalk rejects any
        // heading already tried.
        m.triedDirs = 0;
        int olddir = m.moveDir;
        int turnaround = OPPOSITE[olddir];

        // Deltas are in map units with y negated, so north is positive as in Doom.
        double deltax = (t.getX() - m.getX()) * 32;
        double deltay = -(t.getZ() - m.getZ()) * 32; // map y: north positive

        // Each axis has a 10-unit dead zone, about 0.31 blocks, and within it that axis gives no
        // direction.
        int d1 = deltax > 10 ? DI_EAST : (deltax < -10 ? DI_WEST : DI_NODIR);
        int d2 = deltay < -10 ? DI_SOUTH : (deltay > 10 ? DI_NORTH : DI_NODIR);

        if (d1 != DI_NODIR && d2 != DI_NODIR) {
            // The index adds 2 when the target is south and 1 when it is east. A target to the
            // north-east gives index 1, which is DI_NORTHEAST.
            m.moveDir = DIAGS[(deltay < 0 ? 2 : 0) + (deltax > 0 ? 1 : 0)];
            if (m.moveDir != turnaround && tryWalk(m)) {
                return;
            }
        }

        // The dominant axis is tried first, unless a roll above 200 swaps the order at random.
        if (DoomRandom.GAME.pRandom() > 200 || Math.abs(deltay) > Math.abs(deltax)) {
            int tdir = d1;
            d1 = d2;
            d2 = tdir;
        }
        // A straight reversal is excluded at this stage.
        if (d1 == turnaround) {
            d1 = DI_NODIR;
        }
        if (d2 == turnaround) {
            d2 = DI_NODIR;
        }

        if (d1 != DI_NODIR) {
            m.moveDir = d1;
            if (tryWalk(m)) {
                return;
            }
        }
        if (d2 != DI_NODIR) {
            m.moveDir = d2;
            if (tryWalk(m)) {
                return;
            }
        }
        // Next the old heading is tried, then all eight directions in a randomly chosen order
        // except the reverse.
        if (olddir != DI_NODIR) {
            m.moveDir = olddir;
            if (tryWalk(m)) {
                return;
            }
        }

        if ((DoomRandom.GAME.pRandom() & 1) != 0) {
            for (int tdir = 0; tdir <= DI_SOUTHEAST; tdir++) {
                if (tdir != turnaround) {
                    m.moveDir = tdir;
                    if (tryWalk(m)) {
                        return;
                    }
                }
            }
        } else {
            for (int tdir = DI_SOUTHEAST; tdir >= DI_EAST; tdir--) {
                if (tdir != turnaround) {
                    m.moveDir = tdir;
                    if (tryWalk(m)) {
                        return;
                    }
                }
            }
        }

        // Reversing is the last resort before giving up.
        if (turnaround != DI_NODIR) {
            m.moveDir = turnaround;
            if (tryWalk(m)) {
                return;
            }
        }
        m.moveDir = DI_NODIR; // can't move
    }

    private static boolean tryWalk(DoomMonster m) {
        // Every caller sets a real direction from 0 to 7, so each heading has its own bit.
        int bit = 1 << m.moveDir;
        if ((m.triedDirs & bit) != 0) {
            return false;
        }
        m.triedDirs |= bit;
        if (!move(m)) {
            return false;
        }
        // A successful step commits the monster to 0 to 15 more steps on this heading.
        m.moveCount = DoomRandom.GAME.pRandom() & 15;
        return true;
    }

    // ---- P_Move analog ----------------------------------------------- //
    /**
     * Try to step one move in the current direction. Floaters that are blocked
     * rise or sink toward an opening instead. Returns true if the monster moved.
     */
    public static boolean move(DoomMonster m) {
        if (m.moveDir == DI_NODIR) {
            return false;
        }
        // Speed in units per tic becomes blocks per move: speed 8 gives 0.25 blocks, and a
        // diagonal scales each axis by DIAG.
        double step = m.info.speed() / 32.0f;
        double dx = step * XSPEED[m.moveDir];
        double dz = -step * YSPEED[m.moveDir];

        if (tryMove(m, m.getX() + dx, m.getZ() + dz)) {
            // inFloat is cleared by a horizontal step and set by a vertical adjustment, and
            // floatTic skips its drift while it is set.
            m.inFloat = false;
            return true;
        }

        if (m.info.floats()) {
            // Move toward the opening ahead by at most 0.125 blocks per move.
            Double openY = floatOpening(m, dx, dz);
            if (openY != null) {
                // A floater does not move horizontally on this move; it only moves up or down
                // toward the opening.
                double dy = Math.signum(openY - m.getY()) * Math.min(4.0 / 32, Math.abs(openY - m.getY()));
                AABB lifted = m.getBoundingBox().move(0, dy, 0);
                if (m.level().noCollision(m, lifted)) {
                    m.setPos(m.getX(), m.getY() + dy, m.getZ());
                    m.inFloat = true;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Find the nearest height within 2 blocks, in 0.25-block steps and preferring
     * higher, at which the mover's box fits at the blocked position ahead.
     */
    private static Double floatOpening(DoomMonster m, double dx, double dz) {
        // The box is tested at the blocked spot ahead. At each distance, up is tried before down,
        // giving eight heights each way.
        AABB ahead = m.getBoundingBox().move(dx, 0, dz);
        for (double d = 0.25; d <= FLOAT_SEARCH_BLOCKS; d += 0.25) {
            if (m.level().noCollision(m, ahead.move(0, d, 0))) {
                return m.getY() + d;
            }
            if (m.level().noCollision(m, ahead.move(0, -d, 0))) {
                return m.getY() - d;
            }
        }
        return null;
    }

    /**
     * A_FloatTic: floaters drift 4 map units a tic toward the target's height.
     */
    public static void floatTic(DoomMonster m) {
        LivingEntity t = m.getTarget();
        if (t == null || m.inFloat) {
            return;
        }
        double dist = approxDistanceUnits(m, t);
        // delta runs from the monster's feet to the target's mid-height, in units.
        double delta = (t.getY() + t.getBbHeight() / 2 - m.getY()) * 32;
        double dy = 0;
        // Drift happens only when the vertical gap exceeds a third of the horizontal distance.
        // Example: at 300 units with the target 128 above, 300 < 384, so the monster rises 4
        // units, or 0.125 blocks.
        if (delta < 0 && dist < -delta * 3) {
            dy = -4; // target below: sink
        } else if (delta > 0 && dist < delta * 3) {
            dy = 4;  // target above: rise
        }
        if (dy == 0) {
            return;
        }
        double blocks = dy / 32.0;
        // When the vertical move is blocked, the monster stays put for this tic.
        if (m.level().noCollision(m, m.getBoundingBox().move(0, blocks, 0))) {
            m.setPos(m.getX(), m.getY() + blocks, m.getZ());
        }
    }

    /**
     * One tic of a lost soul's charge: damage the first blocking creature in the
     * way, end on walls, and bounce vertically off floors and ceilings.
     */
    public static void skullFlyTic(DoomMonster m) {
        Vec3 v = m.skullVel;
        // Zero planar velocity ends the charge, even when there is vertical speed left.
        if (v.x == 0 && v.z == 0) {
            endSkullFly(m);
            return;
        }

        // skullVel is in map units per tic, so it is scaled to blocks.
        Vec3 d = v.scale(1.0 / 32);
        AABB box = m.getBoundingBox();
        // The swept box covers the whole move. The first living blocker takes damage(8, 3) and the
        // charge ends there.
        AABB swept = box.expandTowards(d);
        for (Entity e : m.level().getEntities(m, swept, e -> blocks(e))) {
            if (e instanceof LivingEntity victim) {
                MonsterAttacks.hurt(m, victim, DoomRandom.GAME.damage(8, 3));
                endSkullFly(m);
                return;
            }
        }

        // If the planar move is blocked, a wall has been hit and the charge ends.
        if (m.level().noCollision(m, box.move(d.x, 0, d.z))) {
            if (!m.level().noCollision(m, box.move(d))) {
                // Floor or ceiling in the way: flip the vertical velocity and move planar only.
                m.skullVel = new Vec3(v.x, -v.y, v.z);
                m.setPos(m.getX() + d.x, m.getY(), m.getZ() + d.z);
            } else {
                m.setPos(m.getX() + d.x, m.getY() + d.y, m.getZ() + d.z);
            }
        } else {
            endSkullFly(m);
        }
    }

    private static void endSkullFly(DoomMonster m) {
        m.skullFly = false;
        m.skullVel = Vec3.ZERO;
        m.setDeltaMovement(Vec3.ZERO);
        // Only a living skull returns to its spawn state; a dead one keeps its state.
        if (m.isAlive()) {
            m.setState(m.info.spawn());
        }
    }

    /**
     * P_TryMove: the box fits at the new point, or a grounded monster steps up
     * one block. Non-floaters never walk off a drop deeper than 3 blocks.
     */
    public static boolean tryMove(DoomMonster m, double nx, double nz) {
        AABB box = m.getBoundingBox();
        // The move is horizontal only; y changes only through the one-block step-up.
        AABB moved = box.move(nx - m.getX(), 0, nz - m.getZ());
        double lift = 0;
        if (!fits(m, moved)) {
            AABB up = moved.move(0, STEP_UP_BLOCKS, 0);
            // Stepping up needs the monster on the ground and a clear box one block higher.
            if (m.onGround() && fits(m, up)) {
                moved = up;
                lift = STEP_UP_BLOCKS;
            } else {
                return false;
            }
        }
        // Dropoff guard; floaters cross anything.
        if (!m.info.floats()) {
            // The probe is a 3-block-deep slab under the new box. If nothing in it collides, the
            // drop is too deep: a 2.5-block ledge is walkable, a 4-block one is not.
            AABB below = new AABB(moved.minX, moved.minY - MAX_DROP_BLOCKS, moved.minZ,
                    moved.maxX, moved.minY, moved.maxZ);
            if (m.level().noCollision(m, below)) {
                return false;
            }
        }
        m.setPos(nx, m.getY() + lift, nz);
        return true;
    }

    private static boolean fits(DoomMonster m, AABB box) {
        if (!m.level().noCollision(m, box)) {
            return false;
        }
        // Ground monsters are also blocked by things up to 4 blocks above or below;
        // floaters only by what the box itself touches.
        AABB query = m.info.floats() ? box : new AABB(
                box.minX, box.minY - THING_COLUMN_BLOCKS, box.minZ,
                box.maxX, box.maxY + THING_COLUMN_BLOCKS, box.maxZ);
        // here is the mover's current box, which differs from box when testing a move. A blocker
        // the mover already overlaps in plane is ignored, so a stuck monster can still move out.
        AABB here = m.getBoundingBox();
        for (Entity e : m.level().getEntities(m, query, e -> blocks(e))) {
            if (overlapsInPlane(here, e.getBoundingBox())) {
                continue; // already interpenetrating this one: keep going
            }
            return false;
        }
        return true;
    }

    /** Living, non-spectator entities block; Doom monsters only while solid. */
    static boolean blocks(Entity e) {
        // Non-living entities never block, and a Doom corpse whose solid flag is false does not
        // block either.
        if (!(e instanceof LivingEntity l) || !l.isAlive() || l.isSpectator()) {
            return false;
        }
        return !(l instanceof DoomMonster d) || d.solid;
    }

    /**
     * Only X and Z are compared, so any height difference still counts as overlap.
     */
    private static boolean overlapsInPlane(AABB a, AABB b) {
        return a.minX < b.maxX && a.maxX > b.minX && a.minZ < b.maxZ && a.maxZ > b.minZ;
    }

    public static float yawOf(int moveDir) {
        // Converts a heading to Minecraft yaw: east gives -90, south 0 and north 180 (or -180).
        return (float) Math.toDegrees(Math.atan2(-XSPEED[moveDir], -YSPEED[moveDir]));
    }

    // ---- sound propagation ------------------------------------------- //
    /**
     * P_NoiseAlert: every living monster near the source gets it as sound
     * target; the radius is smaller with the Doom behavior rule on.
     */
    public static void noiseAlert(ServerLevel level, LivingEntity source) {
        double r = level.getGameRules().get(MarineRules.DOOM_BEHAVIOR) ? NOISE_RANGE_DOOMBEHAVIOR : 64;
        // The area grows from the source's box in all three axes. There is no sight check, and
        // each monster's soundTarget is overwritten by the latest noise.
        AABB area = source.getBoundingBox().inflate(r);
        for (DoomMonster m : level.getEntitiesOfClass(DoomMonster.class, area, LivingEntity::isAlive)) {
            m.soundTarget = source;
        }
    }
}
