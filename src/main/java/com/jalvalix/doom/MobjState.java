/*
 * One monster animation frame: sprite frame, duration in tics, a full-bright flag, an action run
 * on the monster and the next state number; NULL is -1.
 */
package com.jalvalix.doom;

import com.jalvalix.entity.DoomMonster;

public record MobjState(char frame, int tics, boolean bright, Action action, int next) {
    public static final int NULL = -1;

    public static MobjState of(char frame, int tics, Action action, int next) {
        return new MobjState(frame, tics, false, action, next);
    }

    public static MobjState lit(char frame, int tics, Action action, int next) {
        return new MobjState(frame, tics, true, action, next);
    }

    @FunctionalInterface
    public interface Action {
        void run(DoomMonster mobj);
    }
}
