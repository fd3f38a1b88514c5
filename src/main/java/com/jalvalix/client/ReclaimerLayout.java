package com.jalvalix.client;

import com.jalvalix.block.ReclaimerBlockEntity;

import java.util.Map;

/**
 * Reclaimer screen geometry and drawing, done through a
 * StationLayout.Painter so it stays free of GUI classes.
 *
 * - Title band y16-55: JUNK field x7-102, DUST well x104-138, OUTPUT
 *   x140-168 with the stock mark at x148.
 * - Monitor from x7 y57: CRT origin (20,67), 138×26; STIMA0 sprite at
 *   (27,72) 20×15; gauge well x141-152 y70-89.
 * - Channel x7-168 y102-111 with 20 lamps from x9; status row at y113.
 */
public final class ReclaimerLayout {

    /** Plate geometry (origin top-left). */
    public static final int W = 176, H = 200;

    /** Title band and its three zones. */
    public static final int BAND_Y = 16, BAND_H = 40;
    public static final int JUNK_X = 7, JUNK_W = 96;
    public static final int DUST_X = 104, DUST_W = 35;
    public static final int OUT_X = 140, OUT_W = 29;
    /** Slot positions: five junk slots, the dust slot and the output slot. */
    public static final int FEED_SLOT_X = 10, FEED_SLOT_Y = 19,
            FEED_SLOTS = 5;
    public static final int DUST_SLOT_X = 112, DUST_SLOT_Y = 19;
    public static final int OUT_SLOT_X = 145, OUT_SLOT_Y = 35;
    /** Caption baseline inside the band. */
    public static final int LABEL_Y = 41;
    /** Zone centres for the text captions. */
    public static final int JUNK_CX = 55, DUST_CX = 121;
    /** Stock mark. */
    public static final int MARK_X = 148, MARK_Y = 20, MARK_W = 12, MARK_H = 12;

    /** Monitor. */
    public static final int MON_X = 7, MON_Y = 57, MON_W = 162;
    public static final int GX = 20, GY = 67, CRT_W = 138, CRT_H = 26;
    /** STIMA0 sprite. */
    public static final int SPRITE_W = 20, SPRITE_H = 15;
    public static final int SPRITE_X = 27, SPRITE_Y = 72;
    /** Centre of the caption zone between sprite and gauge. */
    public static final int ZONE_CX = 97;
    /** Tank gauge well and its inner fill area. */
    public static final int GAUGE_X = 141, GAUGE_Y = 70;
    public static final int GAUGE_W = 12, GAUGE_H = 20;
    public static final int GAUGE_IN_W = 10, GAUGE_IN_H = 18;

    /** Progress channel + 20 lamps. */
    public static final int CHAN_X = 7, CHAN_Y = 102, CHAN_W = 162,
            CHAN_H = 10;
    public static final int LAMPS = 20, LAMP_W = 7, LAMP_H = 8;

    /** Status row and inventory rows. */
    public static final int ROW_Y = 113, INV_Y = 122, HOT_Y = 180;
    public static final int SLOT_X = 7;

    /** Fog sequence centre, frame size and timing. */
    public static final int FOG_CX = 154, FOG_CY = 40, FOG_W = 40,
            FOG_H = 37;
    public static final int FOG_FRAME_TICS = 6;
    public static final int[] FOG_FRAMES = {0, 1, 0, 1, 2, 3, 4};
    /**
     * 6 tics × 7 frames = 42 tics.
     */
    public static final int FOG_TICS = FOG_FRAME_TICS * FOG_FRAMES.length;

    /** Lamp strobe period and refusal flash length, in tics. */
    public static final int BLINK_TICS = 6, REFUSED_TICS = 20;

    /** Machine status values. */
    public static final int IDLE = 0, RUNNING = 1, STARVED = 2, FULL = 3;

    /**
     * tics is fractional game time. BLINK_TICS steps and FOG_TICS windows are measured on it.
     */
    public record State(int status, int bank, int clock, int stock,
                        boolean dustHeld, boolean refused, double tics) {}

    private ReclaimerLayout() {}

    /** Tank level 0..18 from a 0..10 bank, rounded. */
    public static int level(int bank) {
        // For example: bank 5 → 9, bank 3 → 5.4 → 5, bank 7 → 12.6 → 13. Banks above 10 clamp to
        // 18 and negatives clamp to 0.
        return Math.max(0, Math.min(18, Math.round(
                bank * 18f / 10f)));
    }

    /** Draw the whole screen in layer order. */
    public static void draw(StationLayout.Painter p,
                            Map<Character, StationArt.Glyph> glyphs, State s) {
        p.blit("reclaimer/plate", 0, 0, 0, 0, W, H);

        boolean cooking = s.status() == RUNNING;
        boolean full = s.status() == FULL;
        // IDLE and STARVED, and any other status value, all count as idle.
        boolean idle = !cooking && !full;
        // Alternates every 6 tics: tics 0..5 on, 6..11 off.
        boolean blink = ((long) (s.tics() / BLINK_TICS)) % 2 == 0;

        // --- captions ---
        StationLayout.centred(p, glyphs,
                s.dustHeld() ? "white" : "dim", "DUST", DUST_CX, LABEL_Y);
        // A refusal overrides the idle prompt, so NOT JUNK can appear while idle.
        if (idle && !s.refused()) {
            StationLayout.centred(p, glyphs, "green",
                    "LOAD JUNK", ZONE_CX, 76);
        } else {
            // --- monitor: cleared CRT, sprite while not idle, status text ---
            p.blit("station/crt_clear", GX, GY, 0, 0, CRT_W, CRT_H);
            // The sprite shows only when running or full. A refused flash while idle shows an
            // empty CRT.
            if (!idle)
                p.blit("reclaimer/stima0", SPRITE_X, SPRITE_Y, 0, 0,
                        SPRITE_W, SPRITE_H);
            if (s.refused())
                StationLayout.centred(p, glyphs, "red", "NOT JUNK", ZONE_CX, 76);
            else if (cooking) {
                StationLayout.centred(p, glyphs, "white", "MAKING", ZONE_CX, 71);
                StationLayout.centred(p, glyphs, "green",
                        "STIMPACK", ZONE_CX, 80);
            } else {
                // Reached only when status is FULL and there is no refusal.
                StationLayout.centred(p, glyphs, "white", "OUTPUT", ZONE_CX, 71);
                StationLayout.centred(p, glyphs, "red", "FULL", ZONE_CX, 80);
            }
        }

        // --- tank gauge: fill sits 1px inside the well, bottom-aligned,
        // with the meniscus line on top ---
        p.blit("reclaimer/gauge_well", GAUGE_X, GAUGE_Y, 0, 0,
                GAUGE_W, GAUGE_H);
        int lvl = level(s.bank());
        if (lvl > 0) {
            // For example, lvl 9 gives top 70+1+18−9 = 80, and the source v of 9 shows the bottom
            // 9 rows of the goo.
            int top = GAUGE_Y + 1 + GAUGE_IN_H - lvl;
            p.blit(idle ? "reclaimer/gauge_goo_dim"
                            : "reclaimer/gauge_goo",
                    GAUGE_X + 1, top, 0, GAUGE_IN_H - lvl, GAUGE_IN_W, lvl);
            p.blit(idle ? "reclaimer/meniscus_dim"
                            : "reclaimer/meniscus",
                    GAUGE_X + 1, top, 0, 0, GAUGE_IN_W, 1);
        }

        // --- stock mark: lit with any stock ---
        p.blit(s.stock() > 0 ? "reclaimer/mark_lit"
                        : "reclaimer/mark_dim",
                MARK_X, MARK_Y, 0, 0, MARK_W, MARK_H);

        // --- channel lamps: 20 × 7px with 1px gaps from x=9 ---
        int made = cooking ? LAMPS * (ReclaimerBlockEntity.CLOCK_TICKS
                - s.clock()) / ReclaimerBlockEntity.CLOCK_TICKS : 0;
        // made = 20*(600−clock)/600 in integer steps. Clock 600 gives 0 lamps, 300 gives 10 and 0
        // gives 20. A clock above 600 makes it negative, so no lamp lights. When not full, only
        // lamp index made blinks white.
        for (int i = 0; i < LAMPS; i++) {
            String lamp;
            if (full || (cooking && i < made))
                lamp = "station/lamp_green";
            else if (cooking && i == made && blink)
                lamp = "station/lamp_white";
            else
                lamp = "station/lamp_dark";
            // Lamp i sits at x = 9 + 8i, so lamp 19 spans 161..167, inside the channel at x7–168.
            p.blit(lamp, CHAN_X + 2 + i * (LAMP_W + 1), CHAN_Y + 1,
                    0, 0, LAMP_W, LAMP_H);
        }

        // status row: white while working, gold when full, dark otherwise
        String stockRamp = cooking ? "white" : full ? "gold" : "dark";
        StationLayout.text(p, glyphs, stockRamp,
                "STOCK " + s.stock() + "/16", SLOT_X + 1, ROW_Y);
        String next = "NEXT " + (s.clock() > 0
                ? MedkitLayout.clock(s.clock()) : "-:--");
        // Right-aligned to x = 169, the monitor's right edge.
        StationLayout.text(p, glyphs, cooking ? "white" : "dark",
                next, MON_X + MON_W - StationLayout.textWidth(glyphs, next),
                ROW_Y);
    }

    /** Fog overlay frame for the given age; draws nothing unless
        0 ≤ age < FOG_TICS. */
    public static void fog(StationLayout.Painter p, double age) {
        if (age < 0 || age >= FOG_TICS) return;
        // age < 42 keeps the index within 0..6. For example, age 13 → index 2 → frame 0.
        int frame = FOG_FRAMES[(int) (age / FOG_FRAME_TICS)];
        // Top-left is (134, 22), since 37/2 truncates to 18.
        p.blit("reclaimer/ifog_" + frame, FOG_CX - FOG_W / 2,
                FOG_CY - FOG_H / 2, 0, 0, FOG_W, FOG_H);
    }
}
