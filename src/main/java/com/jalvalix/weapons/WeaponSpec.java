package com.jalvalix.weapons;

import com.jalvalix.DoomSounds;
import com.jalvalix.entity.DoomMissile;

import net.minecraft.sounds.SoundEvent;

/**
 * A weapon's sprites, sounds, firing parameters and frame timings, modelled on Doom's weapon
 * states.
 */
public record WeaponSpec(String spritePrefix, String flashPrefix, char readyFrame, char readyFrameAlt,
        SoundEvent fireSound, SoundEvent chargeSound, int pellets, int spreadShift, int slopeShift,
        boolean refireInaccurate, boolean holdToFire,
        Kind kind, DoomMissile.Kind missile, Ammo ammo, int ammoPerShot,
        Step[] steps) {

    public enum Kind {
        HITSCAN,
        MELEE,
        CHAINSAW,
        MISSILE
    }

    /** The ammo type a shot spends; NONE means the weapon needs no ammo. */
    public enum Ammo {
        NONE, BULLETS, SHELLS, ROCKETS, CELLS
    }

    /** One frame of the weapon cycle. {@code refire} marks the tail frames that are left out
     *  of the repeating core of the cycle. */
    public record Step(char frame, int tics, boolean fire, char flash, char flashAlt,
                       boolean refire, SoundEvent sound) {}

    /**
     * (char) 0 fills a frame field that has no value, here the alternate flash.
     */
    private static Step st(char frame, int tics, boolean fire, char flash) {
        return new Step(frame, tics, fire, flash, (char) 0, false, null);
    }

    /**
     * Always a firing step with two flash frames; PLASMA_RIFLE passes 'a' and 'b'.
     */
    private static Step st2(char frame, int tics, char flash, char flashAlt) {
        return new Step(frame, tics, true, flash, flashAlt, false, null);
    }

    /** A frame that plays a sound and does nothing else. */
    private static Step snd(char frame, int tics, SoundEvent sound) {
        return new Step(frame, tics, false, (char) 0, (char) 0, false, sound);
    }

    /** A refire tail frame. */
    private static Step re(char frame, int tics) {
        return new Step(frame, tics, false, (char) 0, (char) 0, true, null);
    }

    /** A refire tail frame that also plays a sound. */
    private static Step sndRe(char frame, int tics, SoundEvent sound) {
        return new Step(frame, tics, false, (char) 0, (char) 0, true, sound);
    }

    /** The flash sprite name for one frame character; uses the weapon sprite prefix when there
     *  is no separate flash prefix. */
    public String flashSprite(char flash) {
        // PISTOL flash 'a' gives "pisfa0"; SUPER_SHOTGUN has no flash prefix, so 'i' gives
        // "sht2i0".
        return (flashPrefix == null ? spritePrefix : flashPrefix) + flash + "0";
    }

    /**
     * Tick at which a sound attached to {@code stepIndex} should start: the cumulative tics up
     * to its step, measured from the first firing frame if one comes at or before it, else from
     * the start. Returns 0 for an index outside the steps.
     */
    public int soundDelayTics(int stepIndex) {
        int at = 0;
        int fireAt = -1;
        for (int i = 0; i < steps.length; i++) {
            // Only the first firing step sets the origin; later firing steps do not move it.
            if (fireAt < 0 && steps[i].fire()) {
                fireAt = at;
            }
            if (i == stepIndex) {
                // SUPER_SHOTGUN first fires at tic 3, so the DBOPN step (tic 24) gives 21, DBLOAD
                // 35 and DBCLS 48. BFG9000 steps before its firing step get their plain offsets, 0
                // and 20.
                return fireAt < 0 ? at : at - fireAt;
            }
            at += steps[i].tics;
        }
        // A negative or too-large index gets the same 0 as a sound on the first step.
        return 0;
    }

    /** Sum of the tics of all steps. */
    public int totalTics() {
        int t = 0;
        for (Step s : steps) {
            t += s.tics;
        }
        return t;
    }

    /**
     * The tightest interval between two firing frames, in tics, within the steps before the
     * refire tail (wrapping around from the last firing frame to the first). With fewer than two
     * firing frames this is the length of those steps; with only refire steps, the total tics.
     */
    public int minFireGapTics() {
        int held = steps.length;
        // Only the trailing run of refire steps is cut; a refire step followed by a non-refire
        // step stays in the core.
        while (held > 0 && steps[held - 1].refire()) {
            held--;
        }
        // Every step is a refire step here, so there is no core to measure.
        if (held == 0) {
            return totalTics();
        }
        int cycle = 0;
        for (int i = 0; i < held; i++) {
            cycle += steps[i].tics;
        }
        // Starting from the core length means a single firing frame yields that length: PISTOL
        // gives 4+6+4 = 14, ROCKET_LAUNCHER 20.
        int best = cycle;
        int firstFire = -1;
        int prevFire = -1;
        int at = 0;
        for (int i = 0; i < held; i++) {
            if (steps[i].fire()) {
                if (prevFire >= 0) {
                    // The gap runs from the start of one firing step to the start of the next.
                    best = Math.min(best, at - prevFire);
                } else {
                    firstFire = at;
                }
                prevFire = at;
            }
            at += steps[i].tics;
        }
        // The wrap is measured only with two or more firing frames. For CHAINGUN, firing at 0 and
        // 4 in an 8-tic cycle, both gaps are 4.
        if (firstFire >= 0 && prevFire > firstFire) {
            best = Math.min(best, (cycle - prevFire) + firstFire);
        }
        return best;
    }

    /**
     * Arguments follow the record order: sprite and flash prefixes, ready frames, fire and charge
     * sounds, pellets, spread and slope shifts, the two flags, kind, missile, ammo, ammo per shot,
     * steps.
     */
    public static final WeaponSpec PISTOL = new WeaponSpec("pisg", "pisf",
            'a', (char) 0, DoomSounds.PISTOL, null, 1, 18, 0, true, true, Kind.HITSCAN, null, Ammo.BULLETS, 1, new Step[]{
            st('a', 4, false, (char) 0),
            st('b', 6, true, 'a'),
            st('c', 4, false, (char) 0),
            re('b', 5),
    });

    public static final WeaponSpec SHOTGUN = new WeaponSpec("shtg", "shtf",
            'a', (char) 0, DoomSounds.SHOTGN, null, 7, 18, 0, false, true, Kind.HITSCAN, null, Ammo.SHELLS, 1, new Step[]{
            st('a', 3, false, (char) 0),
            st('a', 7, true, 'a'),
            st('b', 5, false, (char) 0),
            st('c', 5, false, (char) 0),
            st('d', 4, false, (char) 0),
            st('c', 5, false, (char) 0),
            st('b', 5, false, (char) 0),
            st('a', 3, false, (char) 0),
            re('a', 7),
    });

    public static final WeaponSpec SUPER_SHOTGUN = new WeaponSpec("sht2", null,
            'a', (char) 0, DoomSounds.DSHTGN, null, 20, 19, 5, false, true, Kind.HITSCAN, null, Ammo.SHELLS, 2, new Step[]{
            st('a', 3, false, (char) 0),
            st('a', 7, true, 'i'),
            st('b', 7, false, 'j'),
            st('c', 7, false, (char) 0),
            snd('d', 7, DoomSounds.DBOPN),   // open
            st('e', 7, false, (char) 0),
            snd('f', 7, DoomSounds.DBLOAD),  // load
            st('g', 6, false, (char) 0),
            sndRe('h', 6, DoomSounds.DBCLS), // close
            re('a', 5),
    });

    /**
     * There is no refire tail, so the whole 8-tic cycle is the repeating core.
     */
    public static final WeaponSpec CHAINGUN = new WeaponSpec("chgg", "chgf",
            'a', (char) 0, DoomSounds.PISTOL, null, 1, 18, 0, true, true, Kind.HITSCAN, null, Ammo.BULLETS, 1, new Step[]{
            st('a', 4, true, 'a'),   // the two flashes alternate
            st('b', 4, true, 'b'),
    });

    /**
     * The zero-tic tail adds nothing to totalTics, which stays 20.
     */
    public static final WeaponSpec ROCKET_LAUNCHER = new WeaponSpec("misg", "misf",
            'a', (char) 0, null, null, 1, 0, 0, false, true, Kind.MISSILE, DoomMissile.Kind.ROCKET, Ammo.ROCKETS, 1, new Step[]{
            st('b', 8, false, 'a'),
            st('b', 12, true, 'c'),
            re('b', 0),
    });

    public static final WeaponSpec PLASMA_RIFLE = new WeaponSpec("plsg", "plsf",
            'a', (char) 0, null, null, 1, 0, 0, false, true, Kind.MISSILE, DoomMissile.Kind.PLASMA, Ammo.CELLS, 1, new Step[]{
            st2('a', 3, 'a', 'b'),
            re('b', 20),
    });

    /**
     * Core of 20+10+10 = 40 tics, totalTics 60, and each shot spends 40 cells.
     */
    public static final WeaponSpec BFG9000 = new WeaponSpec("bfgg", "bfgf",
            'a', (char) 0, null, DoomSounds.BFG, 1, 0, 0, false, true, Kind.MISSILE, DoomMissile.Kind.BFG, Ammo.CELLS, 40, new Step[]{
            st('a', 20, false, (char) 0),  // charge
            st('b', 10, false, 'a'),
            st('b', 10, true, 'b'),
            re('b', 20),
    });

    /**
     * The only spec with an alternate ready frame. Both steps fire, so the gap is 4.
     */
    public static final WeaponSpec CHAINSAW = new WeaponSpec("sawg", null,
            'c', 'd', null, null, 1, 18, 0, false, true, Kind.CHAINSAW, null, Ammo.NONE, 0, new Step[]{
            st('a', 4, true, (char) 0),
            st('b', 4, true, (char) 0),
            re('b', 0),
    });

    public static final WeaponSpec FIST = new WeaponSpec("pung", null,
            'a', (char) 0, null, null, 1, 18, 0, false, true, Kind.MELEE, null, Ammo.NONE, 0, new Step[]{
            st('b', 4, false, (char) 0),
            st('c', 4, true, (char) 0),
            st('d', 5, false, (char) 0),
            st('c', 4, false, (char) 0),
            re('b', 5),
    });
}
