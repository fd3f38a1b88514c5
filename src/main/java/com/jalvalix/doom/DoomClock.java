package com.jalvalix.doom;

/**
 * The Doom tic: 1/35th of a second. Minecraft's tick is 1/20th.
 *
 * Conversions between the two timelines live here. Twenty-five tics is
 * 0.714 seconds — 14.28 Minecraft ticks, and a non-integer invites drift —
 * so drivers accumulate: each Minecraft tick pays a float budget, and they
 * fire as many whole tics as it has bought.
 */
public final class DoomClock {

    private DoomClock() {}

    /** Doom world ticks per second. */
    public static final float TICRATE = 35f;

    /** Tics earned per Minecraft tick. */
    public static final float TICS_PER_MC_TICK = TICRATE / 20f;

    /** Minecraft ticks per Doom tic. */
    public static final float MC_TICKS_PER_TIC = 20f / TICRATE;

    /** Doom tics in {@code mcTicks} Minecraft ticks. */
    public static float tics(float mcTicks) {
        return mcTicks * TICS_PER_MC_TICK;
    }

    /** Minecraft ticks for {@code doomTics} Doom tics, rounded. */
    public static int toMcTicks(int doomTics) {
        // 25 tics is 14.28 ticks and rounds to 14. One tic is 0.57, which rounds to 1 but floors
        // to 0.
        return Math.round(doomTics * MC_TICKS_PER_TIC);
    }

    /** {@link #toMcTicks}, floored. */
    public static int toMcTicksFloor(int doomTics) {
        return (int) Math.floor(doomTics * MC_TICKS_PER_TIC);
    }

    /**
     * Float budget in, whole tics out: {@link #advance()} buys the tics
     * one Minecraft tick can afford and keeps the fraction banked for the
     * next, so the long-run tic rate is exactly 35/s at 20 Minecraft ticks
     * per second. Run one per driver.
     */
    public static final class TicAccumulator {
        /**
         * Holds only the fraction after each advance, so it stays in [0, 1).
         */
        private float budget;

        /** Spend one Minecraft tick of budget; owed tics out. */
        public int advance() {
            // At 1.75 tics per tick the returns run 1, 2, 2, 2 with banked fractions 0.75, 0.5,
            // 0.25, 0: seven tics in four ticks, which is 35 per 20.
            budget += TICS_PER_MC_TICK;
            int whole = (int) budget;
            budget -= whole;
            return whole;
        }

        /** Drop any banked fraction. */
        public void reset() {
            // Without this, a restarted driver can fire a tic early from a stale fraction.
            budget = 0f;
        }
    }
}
