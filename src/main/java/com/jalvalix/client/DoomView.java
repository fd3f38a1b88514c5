package com.jalvalix.client;

import com.jalvalix.doom.DoomClock;
import com.jalvalix.doom.DoomFeel;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * DOOM-style view height: walking drives a sine vertical bob, a hard landing dips the camera
 * and eases it back up. Exposed as a vertical eye offset.
 *
 * <p>State advances once per DOOM tic; per frame the last offset is lerped with the current
 * one.</p>
 */
public final class DoomView {
    private static final float MAXBOB = 16f;          // max bob, map units
    private static final float VIEWHEIGHT = DoomFeel.EYE_HEIGHT_UNITS;   // eye height, map units
    private static final float DIP_MOMZ = -8f;        // landing-dip threshold
    private static final int BOB_CYCLE_TICS = 20;     // tics per full bob cycle

    private static final DoomClock.TicAccumulator tics = new DoomClock.TicAccumulator();

    private static float viewheight = VIEWHEIGHT;
    private static float deltaviewheight;
    private static float bob;
    private static int leveltime;
    private static float offset, offsetPrev;          // camera vertical offset, map units

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(DoomView::tick);
    }

    /** Bob amplitude from horizontal speed in DOOM map units, capped at MAXBOB. */
    public static float playerBob() {
        float mx, mz;
        if (DoomPhysics.isActive()) {
            // the physics kernel owns momentum: read it directly
            mx = DoomPhysics.momX();
            mz = DoomPhysics.momZ();
        } else {
            LocalPlayer p = Minecraft.getInstance().player;
            if (p == null) return 0;
            Vec3 dm = p.getDeltaMovement();
            mx = (float) (dm.x * DoomFeel.UNITS_PER_BLOCK / DoomClock.TICS_PER_MC_TICK);
            mz = (float) (dm.z * DoomFeel.UNITS_PER_BLOCK / DoomClock.TICS_PER_MC_TICK);
        }
        // Squared speed over 4, so a speed of 8 units per tic already reaches the 16-unit cap.
        return Math.min(MAXBOB, (mx * mx + mz * mz) / 4f);
    }

    /** A landing with vertical momentum below DIP_MOMZ schedules the view dip. */
    public static void onLand(float momZ) {
        // The parameter is vertical momentum. A landing at -16 gives a first dip of -2 units per
        // tic.
        if (momZ < DIP_MOMZ) deltaviewheight = momZ / 8f;
    }

    /** Camera vertical offset in blocks, lerped between the last two tick values. */
    public static float offsetBlocks(float partial) {
        return Mth.lerp(partial, offsetPrev, offset) / DoomFeel.UNITS_PER_BLOCK;
    }

    private static void tick(Minecraft mc) {
        // Copied before any early return, so a paused or playerless tick leaves both values equal
        // and the lerp holds still.
        offsetPrev = offset;
        if (mc.player == null || mc.isPaused()) return;
        if (!MarineClient.localIsMarine() || !DoomPhysics.isActive()) {
            viewheight = VIEWHEIGHT;
            deltaviewheight = 0f;
            bob = 0f;
            offset = 0f;
            tics.reset();
            return;
        }
        // One calcHeight per elapsed DOOM tic, possibly none this tick.
        for (int n = tics.advance(); n > 0; n--) calcHeight();
        offset = viewheight - VIEWHEIGHT + bob;
    }

    /** One DOOM tic of view-height calculation. */
    private static void calcHeight() {
        float playerBob = playerBob();
        leveltime++;
        // 20 tics per cycle means 18° per tic.
        double angle = (leveltime % BOB_CYCLE_TICS) * (Math.PI * 2 / BOB_CYCLE_TICS);
        // airborne: no bob and the view pegged at full height, so a dip never carries into a jump
        if (!DoomPhysics.onGround()) {
            bob = 0f;
            viewheight = VIEWHEIGHT;
            deltaviewheight = 0f;
            return;
        }
        bob = (float) (playerBob / 2f * Math.sin(angle));
        viewheight += deltaviewheight;
        if (viewheight > VIEWHEIGHT) {
            viewheight = VIEWHEIGHT;
            deltaviewheight = 0f;
        }
        // The view never drops below half height; a still-falling dip reverses into a rise of 1
        // per tic.
        if (viewheight < VIEWHEIGHT / 2f) {
            viewheight = VIEWHEIGHT / 2f;
            if (deltaviewheight <= 0f) deltaviewheight = 1f;
        }
        if (deltaviewheight != 0f) {
            // The dip eases by 0.25 per tic. From -2 it passes through exactly 0, which becomes 1
            // so the view keeps rising until capped at full height.
            deltaviewheight += 0.25f;
            if (deltaviewheight == 0f) deltaviewheight = 1f;
        }
    }

    private DoomView() {
    }
}
