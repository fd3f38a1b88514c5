package com.jalvalix.client;

import java.util.Map;

/**
 * Where the medkit station's pieces sit on the 176 x 200 menu, and how the
 * menu is drawn over the baked plate.
 */
public final class MedkitLayout {
    private MedkitLayout() {}

    /** A resolved instant of the machine. */
    public record State(
        int status,
        int progress,
        int target,
        int points,
        int need,
        boolean refused,
        boolean outputHas,
        boolean held) {}

    // -- the menu ------------------------------------------------------------

    public static final int W = 176, H = 200;

    /** Machine status codes. */
    public static final int IDLE = 0, RUNNING = 1, STARVED = 2, FULL = 3;

    // -- the food tray ----------------------------------------------------------

    public static final int TRAY_X = 7, TRAY_Y = 16, TRAY_W = 114, TRAY_H = 40;
    /** Two rows of six food slots. */
    public static final int FOOD_X = 10, FOOD_Y = 18, FOOD_COLS = 6, FOOD_ROWS = 2;

    // -- the output well --------------------------------------------------------

    public static final int OUT_X = 123, OUT_Y = 16, OUT_W = 46, OUT_H = 40;
    /** The output cross, lit while the station holds anything, and the output slot below it. */
    public static final int CROSS_X = 140, CROSS_Y = 20, CROSS_W = 12, CROSS_H = 12;
    public static final int OUT_SLOT_X = 137, OUT_SLOT_Y = 34;

    // -- the monitor: housing, CRT (relative to the housing) and the lamp channel

    public static final int MON_X = 7, MON_Y = 57, MON_W = 162;
    /**
     * CRT offsets add to the housing's, so the glass starts at (7 + 13, 57 + 10) = (20, 67).
     */
    public static final int CRT_X = 13, CRT_Y = 10, CRT_W = 138, CRT_H = 26;

    public static final int CHAN_X = 7, CHAN_Y = 102, CHAN_W = 162, CHAN_H = 10;
    public static final int LAMP_W = 7, LAMP_H = 8;
    /** The lamp row: one progress gauge. */
    public static final int LAMPS = 20;

    /** The readout row, the inventory and the hotbar. */
    public static final int ROW_Y = 113, INV_Y = 122, HOT_Y = 180, SLOT_X = 7;

    // -- the MEDIA0 sprite on the monitor --------------------------------------

    public static final int SPRITE_W = 29, SPRITE_H = 20;

    /**
     * Render the whole machine.
     */
    public static void draw(StationLayout.Painter p, Map<Character, StationArt.Glyph> glyphs,
                            State s, boolean blinkOn) {
        // The plate goes first, and every later blit draws over it.
        p.blit("medkit/plate", 0, 0, 0, 0, W, H);
        // The cross is lit while the station holds anything.
        p.blit(s.held() ? "medkit/cross_lit" : "medkit/cross_dim",
            CROSS_X, CROSS_Y, 0, 0, CROSS_W, CROSS_H);

        // -- the CRT: the status words, centred; zcx centres them beside the sprite

        int gx = MON_X + CRT_X, gy = MON_Y + CRT_Y,
            zcx = 106;
        boolean idle = s.status() == IDLE;
        // When idle with nothing refused, the plate's own screen stays and the prompt centres on
        // the whole menu at x = 88.
        if (idle && !s.refused()) {
            StationLayout.centred(p, glyphs, "green", "LOAD FOOD",
                W / 2, gy + 9);
        } else {
            p.blit("station/crt_clear", gx, gy, 0, 0, CRT_W, CRT_H);
            // The sprite shows only when not idle, which is why the status text then centres on
            // zcx beside it.
            if (!idle)
                p.blit("medkit/media0", gx + 1, gy + 3, 0, 0, SPRITE_W, SPRITE_H);
            if (s.refused()) {
                StationLayout.centred(p, glyphs, "red", "REFUSED", idle ? W / 2 : zcx, gy + 9);
            } else if (s.status() == STARVED) {
                StationLayout.centred(p, glyphs, "red",   "INSUFFICIENT", zcx, gy + 4);
                StationLayout.centred(p, glyphs, "red",   "FOOD", zcx, gy + 13);
            } else if (s.status() == FULL) {
                StationLayout.centred(p, glyphs, "white", "OUTPUT", zcx, gy + 4);
                StationLayout.centred(p, glyphs, "red",   "FULL", zcx, gy + 13);
            } else if (s.status() == RUNNING) {
                StationLayout.centred(p, glyphs, "white", "MAKING", zcx, gy + 4);
                StationLayout.centred(p, glyphs, "green", "MEDIKIT", zcx, gy + 13);
            }
        }

        // -- the lamps: a progress gauge while running, with the next lamp
        //    blinking; all green when full, all dark otherwise --------------------

        boolean running = s.status() == RUNNING;
        // Lit lamps = 20 * progress / target, rounded down, so 150 of 400 lights 7. The max(1,
        // ...) keeps a zero target from dividing by zero. At progress == target all 20 are lit and
        // none blinks.
        int lit = running ? LAMPS * s.progress() / Math.max(1, s.target()) : 0;
        for (int i = 0; i < LAMPS; i++) {
            String lamp;
            // Full overrides the gauge: every lamp is green whatever the progress.
            if (s.status() == FULL) lamp = "station/lamp_green";
            else if (!running) lamp = "station/lamp_dark";
            else if (i < lit) lamp = "station/lamp_green";
            else if (i == lit && blinkOn) lamp = "station/lamp_white";
            else lamp = "station/lamp_dark";
            // Lamps step 8 px, 7 wide with a 1 px gap, so the last ends at 2 + 19 * 8 + 7 = 161,
            // inside the 162 px channel.
            p.blit(lamp, CHAN_X + 2 + i * 8, CHAN_Y + 1, 0, 0, LAMP_W, LAMP_H);
        }

        // -- the readout: dark ink unless making, the stock on the left and the
        //    countdown right-aligned -------------------------------------------

        String row = running ? "white" : "dark";
        // Whole packs only: 60 points reads 2.
        StationLayout.text(p, glyphs, row, "FOOD: " + s.points() / 25 + " PACKS", 8, ROW_Y);
        // This is right-aligned: x is the channel's right edge, 169, less the text's width.
        String next = "NEXT " + (running ? clock(s.target() - s.progress()) : "--");
        StationLayout.text(p, glyphs, row, next,
            CHAN_X + CHAN_W - StationLayout.textWidth(glyphs, next), ROW_Y);
    }

    /**
     * A countdown clock from ticks, such as "4:08", rounded up to whole seconds.
     */
    public static String clock(int ticks) {
        // There are 20 ticks a second, and adding 19 rounds up: 41 ticks gives 3 s, and 4960 gives
        // 248 s, shown as 4:08. A negative count reads 0:00.
        int secs = (Math.max(0, ticks) + 19) / 20;
        return (secs / 60) + ":" + (secs % 60 < 10 ? "0" : "") + secs % 60;
    }

}
