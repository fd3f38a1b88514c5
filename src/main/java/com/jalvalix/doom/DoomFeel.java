package com.jalvalix.doom;

import net.minecraft.world.entity.Entity;

/**
 * Constants that make the port feel like Doom instead of merely resembling
 * it. Movement values are in Doom map units and tics unless noted.
 */
public final class DoomFeel {

    private DoomFeel() {}

    // ═══════════════════════════════════════════════ Scale ═══ //

    /** Doom map units per block. */
    public static final float UNITS_PER_BLOCK = 32f;

    // ═════════════════════════════════════════════ Glide ═══ //

    /** Forward thrust at full run, in blocks (50 units). */
    public static final float THRUST_FWD_RUN = 50f / UNITS_PER_BLOCK;
    /** Forward thrust at walk, in blocks (25 units). */
    public static final float THRUST_FWD_WALK = 25f / UNITS_PER_BLOCK;
    /** Sidestep thrust, run and walk — Doom strafes softer than it
     *  walks forward. */
    public static final float THRUST_SIDE_RUN = 40f / UNITS_PER_BLOCK;
    /**
     * 24/32 is 0.75 blocks and 40/32 is 1.25 blocks, so strafing gives less thrust than moving
     * forward at either speed.
     */
    public static final float THRUST_SIDE_WALK = 24f / UNITS_PER_BLOCK;

    /** Per-tic momentum retention on the ground. */
    public static final float FRICTION = 0.90625f;

    /** Below this speed the glide just ends. */
    public static final float STOPSPEED = 0.0625f;

    // ═══════════════════════════════════════════ Gravity ═══ //

    public static final float GRAVITY = 1f;

    /** Per-tic momentum clamp. */
    public static final float MAXMOVE = 30f;
    public static final float JUMP_MOM = 8.6f;
    /** How much of the ground thrust steers in the air. */
    public static final float AIR_CONTROL = 0.25f;
    /** Ground-stick drift. */
    public static final float GROUND_STICK = 0.08f;
    public static final float STEP_HEIGHT_BONUS = 0.4f;

    // ════════════════════════════════════════════ Stance ═══ //

    /** Eye height in map units (1.62 blocks). */
    public static final float EYE_HEIGHT_UNITS = 51.84f;
    /**
     * 51.84 / 32 = 1.62 blocks.
     */
    public static float eyeHeightBlocks() {
        return EYE_HEIGHT_UNITS / UNITS_PER_BLOCK;
    }

    /** How far the ground sampler looks for a floor worth sticking to. */
    public static final float LEDGE_PROBE_UNITS = 24f;

    // ═════════════════════════════════════════════ Sprites ═══//

    /** Vertical stretch and horizontal squeeze applied to sprites. */
    public static final float SPRITE_VSTRETCH = 1.0285714f;
    public static final float SPRITE_HSQUEEZE = 0.85714275f;

    /** Height factor while sneaking. */
    public static final float SNEAK_SQUASH = 0.8333334f;
    /** Lower bound on the foreshortening while lying down. */
    public static final float LIE_FORESHORTEN_MIN = 0.3f;

    // ═══════════════════════════════════════════════ Fight ═══ //

    /** Scale from Doom damage numbers to Minecraft health. */
    public static final float DAMAGE_SCALE = 0.2f;
    /**
     * At DAMAGE_SCALE 0.2, 100 Doom damage empties this.
     */
    public static final float MARINE_HEALTH = 20f;
    /** Largest fraction of damage armor can absorb. */
    public static final float MAX_ARMOR_SAVE = 0.5f;
    public static final float BLOCK_HARDNESS_COST = 70f;

    // ═══════════════════════════════════════════ Autoaim ═══ //

    /** Autoaim slope window. */
    public static final float AUTOAIM_SLOPE_WINDOW = 0.625f;
    /** Autoaim yaw window, degrees. */
    public static final float AUTOAIM_YAW_WINDOW = 5.625f;

    /** Damage scale for {@code victim}; the same for every victim. */
    public static float healthScale(Entity victim) {
        // The victim is ignored. A Doom hit of 10 becomes 2 health for every entity.
        return DAMAGE_SCALE;
    }

    /** Terminal ground speed at full run: thrust balanced against friction. */
    public static float runTerminal() {
        // Steady state is v = v·F + T, so v = T/(1−F). Here that is 1.5625 / 0.09375 ≈ 16.67
        // blocks per tic. Raising FRICTION toward 1 makes this grow without bound.
        return THRUST_FWD_RUN / (1f - FRICTION);
    }
}
