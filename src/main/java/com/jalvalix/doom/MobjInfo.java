/*
 * Immutable description of a monster type: combat stats, flags, sounds, its drop and a table of
 * MobjState frames. spawnHealth also drives kill rewards and drop chances elsewhere.
 */
package com.jalvalix.doom;

import net.minecraft.sounds.SoundEvent;

public record MobjInfo(
        String name,
        String sprite,
        int spawnHealth,
        int speed,
        int radius,
        int height,
        int mass,
        int painChance,
        boolean floats,
        boolean shadow,
        boolean splashImmune,
        boolean countsAsKill,
        int spawn,
        int see,
        int melee,
        int missile,
        int pain,
        int death,
        int xdeath,
        int raise,
        SoundEvent[] seeSounds,
        SoundEvent attackSound,
        SoundEvent painSound,
        SoundEvent[] deathSounds,
        SoundEvent activeSound,
        boolean fullVolume,
        Drop drop,
        MobjState[] states) {
    public static final int REACTION_TIME = 8;
    public static final int BASE_THRESHOLD = 100;

    public enum Drop {
        NONE, CLIP, SHOTGUN, CHAINGUN
    }

    /**
     * A negative melee or missile value means the monster lacks that attack.
     */
    public boolean hasMelee() {
        return melee >= 0;
    }

    public boolean hasMissile() {
        return missile >= 0;
    }
}
