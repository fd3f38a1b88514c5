package com.jalvalix.client;

import com.jalvalix.MarineMode;
import com.jalvalix.doom.DoomClock;
import com.jalvalix.doom.DoomFeel;
import com.jalvalix.entity.DoomClip;
import com.jalvalix.entity.DoomMonster;
import com.jalvalix.mixin.EntityStuckAccessor;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * DOOM-style player movement, stepped on the DOOM tic. Whatever velocity change other code
 * (or a plain Minecraft keybind) produced since the previous tick is absorbed into DOOM
 * map-unit momentum, then thrust, friction and gravity run per tic and the summed
 * displacement is executed as an exact move.
 *
 * <p>Horizontal momentum clamps to 30 map units per tic.</p>
 */
public final class DoomPhysics {
    private static final DoomClock.TicAccumulator tics = new DoomClock.TicAccumulator();

    private static float momX, momY, momZ;       // DOOM map units/tic; axes map 1:1 to Minecraft X/Y/Z
    private static boolean active;
    private static Vec3 lastOut = Vec3.ZERO;     // our deltaMovement after the previous move()
    private static int airTics;
    private static boolean groundNow;

    /** Was this frame driven by the DOOM kernel? */
    public static boolean isActive() { return active; }

    /** Live horizontal momentum (doom map units per tic) — the kernel's speed model. */
    public static float momX() { return momX; }

    public static float momZ() { return momZ; }

    /** The kernel's grounded state for the last tick, including the one-tick coyote window. */
    public static boolean onGround() { return groundNow; }

    /** @return true when the kernel produced {@code p}'s movement; false means the ordinary
     *          travel should run this tick. */
    public static boolean travel(LocalPlayer p, Vec3 input) {
        if (!MarineClient.localIsMarine() || !MarineMode.doomPhysicsActive(p)) {
            active = false;
            return false;
        }
        Vec3 dm = p.getDeltaMovement();
        if (!active) {
            // First active tic: carry the current velocity over into momentum.
            momX = (float) (dm.x * DoomFeel.UNITS_PER_BLOCK / DoomClock.TICS_PER_MC_TICK);
            momY = (float) (dm.y * DoomFeel.UNITS_PER_BLOCK / DoomClock.TICS_PER_MC_TICK);
            momZ = (float) (dm.z * DoomFeel.UNITS_PER_BLOCK / DoomClock.TICS_PER_MC_TICK);
            // Seeding lastOut with the current velocity makes the absorb step below see no outside
            // change on this first tic, so the carried velocity is not counted twice.
            lastOut = dm;
            tics.reset();
            active = true;
        }

        boolean rawGround = p.onGround() || floorWithinReach(p);
        // airTics counts consecutive airborne ticks and is zero while touching a floor.
        airTics = rawGround ? 0 : airTics + 1;
        // Coyote: a single airborne tick with little vertical speed (e.g. cresting a step
        // downwards) still counts as grounded so the gait stays continuous.
        boolean ground = rawGround || airTics <= 1 && Math.abs(momY) < 0.5f;
        // onLand receives the falling speed before it is zeroed here.
        if (ground && momY < 0f) { // vertical camera dip on landing, like DOOM's viewheight ease
            DoomView.onLand(momY);
            momY = 0f;
        }
        groundNow = ground;

        // --- absorb the input layer's displacement as intent -------------------------------
        double extX = dm.x - lastOut.x, extY = dm.y - lastOut.y, extZ = dm.z - lastOut.z;
        // A jump tick skips the absorb on all three axes, so the takeoff is not also added as
        // momentum.
        boolean jumped = dm.y > 0.40 && dm.y < 0.44; // vanilla's jump takeoff velocity
        // Changes of 0.005 blocks or less are ignored as drift.
        if (!jumped && Math.abs(extX) > 0.005) momX += (float) (extX * DoomFeel.UNITS_PER_BLOCK / DoomClock.TICS_PER_MC_TICK);
        if (!jumped && Math.abs(extZ) > 0.005) momZ += (float) (extZ * DoomFeel.UNITS_PER_BLOCK / DoomClock.TICS_PER_MC_TICK);
        if (!jumped && Math.abs(extY) > 0.005) momY += (float) (extY * DoomFeel.UNITS_PER_BLOCK / DoomClock.TICS_PER_MC_TICK);
        // A vanilla jump becomes a fixed vertical impulse.
        if (jumped) momY = DoomFeel.JUMP_MOM;

        // --- steer: thrust along our desired input vector → DOOM sidemove/forwardmove ------
        boolean walk = !(MarineKeys.alwaysRun() ^ p.isShiftKeyDown());
        float fwdThrust = (walk ? DoomFeel.THRUST_FWD_WALK : DoomFeel.THRUST_FWD_RUN) * (float) Math.signum(input.z);
        float sideThrust = (walk ? DoomFeel.THRUST_SIDE_WALK : DoomFeel.THRUST_SIDE_RUN) * (float) Math.signum(input.x);
        boolean noInput = fwdThrust == 0f && sideThrust == 0f;
        float yaw = (float) Math.toRadians(p.getYRot());
        float sin = Mth.sin(yaw), cos = Mth.cos(yaw);
        // Rotates the input-relative thrust into world X/Z by the player's yaw.
        float thrustX = sideThrust * cos - fwdThrust * sin;
        float thrustZ = fwdThrust * cos + sideThrust * sin;

        // --- per tic: thrust, friction/gravity, and accumulate this frame's displacement ---
        // summed in map units
        int n = tics.advance();
        float sumX = 0f, sumY = 0f, sumZ = 0f;
        for (int i = 0; i < n; i++) {
            // on the ground thrust applies in full; in the air it only steers
            if (ground) {
                momX += thrustX;
                momZ += thrustZ;
            } else airSteer(thrustX, thrustZ);
            momX = Mth.clamp(momX, -DoomFeel.MAXMOVE, DoomFeel.MAXMOVE);
            momZ = Mth.clamp(momZ, -DoomFeel.MAXMOVE, DoomFeel.MAXMOVE);
            // Displacement is summed before friction, so each tic moves by the momentum including
            // that tic's thrust.
            sumX += momX;
            sumZ += momZ;
            sumY += momY;
            if (ground) {
                // standstill cutoff: without input, stop once both axes are below 1/16 unit/tic
                if (noInput && Math.abs(momX) < DoomFeel.STOPSPEED && Math.abs(momZ) < DoomFeel.STOPSPEED) {
                    momX = 0f;
                    momZ = 0f;
                } else {
                    momX *= DoomFeel.FRICTION; // ground friction per tic
                    momZ *= DoomFeel.FRICTION;
                }
            } else {
                momY -= DoomFeel.GRAVITY;
            }
        }
        // Averages the summed map units over the n tics and converts them to blocks. For example,
        // n = 2 and sumX = 20 give 20 × 1.75 / 64 ≈ 0.55 blocks.
        float scale = n > 0 ? DoomClock.TICS_PER_MC_TICK / (n * DoomFeel.UNITS_PER_BLOCK) : 0f;
        Vec3 step = new Vec3(sumX * scale, sumY * scale, sumZ * scale);
        // grounded: press slightly downward to keep floor contact, but never lift
        Vec3 payout = ground && step.y <= 0
                ? new Vec3(step.x, Math.min(step.y, -DoomFeel.GROUND_STICK), step.z) : step;
        if (p.isSprinting()) p.setSprinting(false);

        // --- exact move: collision-clip against solid DOOM monsters, then execute -----------
        Vec3 clipped = DoomClip.slide(p, payout, true,
                e -> e instanceof DoomMonster m && (m.isAlive() && m.solid()));

        p.setDeltaMovement(clipped);
        // A nonzero stuck-speed multiplier disables the step-up attempt below.
        boolean stuck = ((EntityStuckAccessor) p)
                .jalvalix$stuckSpeedMultiplier().lengthSqr() > 1.0E-7;
        p.move(MoverType.SELF, p.getDeltaMovement());
        Vec3 after = p.getDeltaMovement();

        // --- step-up: when blocked horizontally while airborne and not rising, try to climb
        // a lip of up to 0.75 blocks with exact moves; restore the position if that fails.
        if (!ground && !stuck && momY <= 0 && !p.isShiftKeyDown()
                && ((clipped.x != 0 && after.x == 0) || (clipped.z != 0 && after.z == 0))) {
            Vec3 before = p.position();
            boolean groundedAfterMove = p.onGround();
            double lip = 0.75;
            p.move(MoverType.SELF, new Vec3(0, lip, 0));
            p.move(MoverType.SELF, new Vec3(clipped.x, 0, clipped.z));
            p.move(MoverType.SELF, new Vec3(0, -lip, 0));
            // The lip counts as climbed only if horizontal travel beat the blocked move by more
            // than 1e-4.
            boolean moved = Math.abs(p.getX() - before.x) > Math.abs(after.x) + 1e-4
                    || Math.abs(p.getZ() - before.z) > Math.abs(after.z) + 1e-4;
            if (moved) after = new Vec3(clipped.x, after.y, clipped.z);
            else {
                p.setPos(before.x, before.y, before.z); // wedged even at the lip: restore
                // Restores the ground flag from the first move, which the three probe moves may
                // have changed.
                p.setOnGround(groundedAfterMove);
            }
            p.setDeltaMovement(after);
        }

        // hitting a wall kills that axis
        if (clipped.x != 0 && after.x == 0) momX = 0f;
        if (clipped.z != 0 && after.z == 0) momZ = 0f;
        // landed: stop falling, and a hard landing dips the view here (the check at the top comes
        // a tick late, after this has zeroed the fall); the view counts him grounded from here,
        // so it keeps the dip
        if (after.y == 0 && step.y < 0) {
            DoomView.onLand(momY);
            momY = 0f;
            groundNow = true;
        }
        // The next tick compares deltaMovement against this to find outside changes.
        lastOut = p.getDeltaMovement();
        return true;
    }

    /** True when there is block collision in a thin slab just under the feet. */
    private static boolean floorWithinReach(LocalPlayer p) {
        AABB box = p.getBoundingBox();
        AABB soles = new AABB(box.minX, box.minY - 0.08f, box.minZ,
                box.maxX, box.minY, box.maxZ);
        return !p.level().noBlockCollision(p, soles);
    }

    /** Air steering: add a quarter of the thrust along the input direction, but cap the
     *  resulting speed at the larger of the entry speed and the run terminal speed. */
    private static void airSteer(float thrustX, float thrustZ) {
        float entrySq = momX * momX + momZ * momZ;
        momX += thrustX * DoomFeel.AIR_CONTROL;
        momZ += thrustZ * DoomFeel.AIR_CONTROL;
        float afterSq = momX * momX + momZ * momZ;
        // the cap may bleed air speed down to run speed, but never forces run speed onto a
        // walker below it
        float terminal = DoomFeel.runTerminal();
        // The cap is the larger of the entry speed and the run terminal speed. Faster air speed
        // can bleed down to run speed, and steering never pushes past that.
        float capSq = Math.max(entrySq, terminal * terminal);
        if (afterSq > capSq && afterSq > 0f) {
            float s = (float) Math.sqrt(capSq / afterSq);
            momX *= s;
            momZ *= s;
        }
    }

    private DoomPhysics() {
    }
}
