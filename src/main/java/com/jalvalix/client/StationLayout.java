package com.jalvalix.client;

import java.util.Locale;
import java.util.Map;

/**
 * The armor station screen's geometry and drawing, as pure data: every sprite blit and glyph
 * goes through a {@link Painter}, so the same layout can be drawn by any target.
 *
 * With nothing selected the CRT shows "CHOOSE ARMOR"; with a selection it shows the armor
 * sprite and either the ingredient counts or, while running, what is being made.
 */
public final class StationLayout {
    /** Draw target: sprite blits (with texture offsets) and item icons. */
    public interface Painter {
        void blit(String sprite, int x, int y, int u, int v, int w, int h);

        void item(String id, int x, int y);
    }

    public static final int W = 176;
    public static final int H = 200;

    // -- regions, (x, y, w, h) in screen space --
    public static final int BAR_Y = 2, BAR_H = 12;
    public static final int TAB_Y = 16, TAB_H = 28;
    public static final int TAB_ARMOR_X = 7, TAB_ARMOR_W = 70;
    public static final int TAB_MEGA_X = 79, TAB_MEGA_W = 90;
    public static final int MON_X = 7, MON_Y = 45, MON_W = 162, MON_H = 44;
    /** The CRT, relative to the monitor. */
    public static final int CRT_X = 13, CRT_Y = 10, CRT_W = 138, CRT_H = 26;
    public static final int PROC_X = 7, PROC_Y = 90, PROC_W = 162, PROC_H = 11;
    public static final int CHAN_X = 7, CHAN_Y = 102, CHAN_W = 162, CHAN_H = 10;
    public static final int LAMP_W = 7, LAMP_H = 8, LAMPS = 20;
    public static final int ROW_Y = 113;
    public static final int INV_Y = 122, HOT_Y = 180;

    public static final int SLOT_X = 7;
    /** Advance per ingredient column. */
    public static final int COLUMN_PITCH = 34;
    /** Armor sprite size on the CRT. */
    public static final int SPRITE_W = 33, SPRITE_H = 24, TAB_SPRITE_H = 17;

    public enum Selection {NONE, ARMOR, MEGA}

    /**
     * Everything the screen's pixels depend on. {@code have} maps each ingredient to
     * {@code [have, need]}, drawn in the map's iteration order.
     */
    public record State(Selection sel, boolean running, boolean ready, int made, String clock,
                        Map<String, int[]> have) {}

    private StationLayout() {
    }

    /**
     * Draw order is back to front: the plate first, then tabs, CRT, strips and text on top of it.
     * blinkB picks the armor sprite's frame.
     */
    public static void draw(Painter p, Map<Character, StationArt.Glyph> glyphs, State s, boolean blinkB) {
        p.blit("station/plate", 0, 0, 0, 0, W, H);
        // the two tabs: the chosen one is sunk, the others lock while a run is going
        p.blit("station/tab_armor_" + tabState(s, Selection.ARMOR), TAB_ARMOR_X, TAB_Y, 0, 0, TAB_ARMOR_W, TAB_H);
        p.blit("station/tab_mega_" + tabState(s, Selection.MEGA), TAB_MEGA_X, TAB_Y, 0, 0, TAB_MEGA_W, TAB_H);
        // CRT origin on screen, and the ingredient zone right of the armor sprite (x in CRT space)
        final int gx = MON_X + CRT_X;
        final int gy = MON_Y + CRT_Y;
        final int zoneX = CRT_X + SPRITE_W + 2;
        final int zoneW = CRT_W - SPRITE_W - 2;
        // Worked numbers: gx = 20, gy = 55, zoneX = 48, zoneW = 103. zoneX - CRT_X is the zone's
        // offset inside the CRT, so the zone starts at screen x 55 and zcx = 55 + 51 = 106.
        final int zcx = gx + zoneX - CRT_X + zoneW / 2;
        if (s.sel() == Selection.NONE) {
            // Centred on the whole screen (x 88) rather than on the zone, since no sprite is drawn
            // in this state.
            centred(p, glyphs, "green", "CHOOSE ARMOR", W / 2, gy + CRT_H / 2 - 4);
        } else {
            p.blit("station/crt_clear", gx, gy, 0, 0, CRT_W, CRT_H);
            // the armor sprite alternates between its two frames with the blink
            String frame = blinkB ? "b" : "a";
            // Builds names such as "station/arm1a0" or "station/arm2b0".
            p.blit("station/" + (s.sel() == Selection.MEGA ? "arm2" : "arm1") + frame + "0", gx, gy + 1, 0, 0, SPRITE_W, SPRITE_H);
            if (s.running()) {
                // names what is being made
                centred(p, glyphs, "white", "MAKING", zcx, gy + 4);
                centred(p, glyphs, ramp(s.sel()), label(s.sel()), zcx, gy + 13);
            } else {
                // one column per ingredient, centred in the zone: the item with its have/need
                // beneath it, in the armor's colour when there is enough, red when short
                int n = s.have().size();
                // Centre of the first column. With two ingredients: floorDiv(103 - 68, 2) = 17,
                // plus half a pitch (17), gives first = 55 + 34 = 89, then 123. With four or more
                // the offset is negative and floorDiv rounds it down.
                int first = gx + zoneX - CRT_X + Math.floorDiv(zoneW - n * COLUMN_PITCH, 2) + COLUMN_PITCH / 2;
                int i = 0;
                for (var e : s.have().entrySet()) {
                    int hv = e.getValue()[0], nd = e.getValue()[1], column = first + i++ * COLUMN_PITCH;
                    // Shifts left by 8 to centre the 16-px item icon on the column.
                    p.item(e.getKey(), column - 8, gy + 1);
                    centred(p, glyphs, hv >= nd ? ramp(s.sel()) : "red", hv + "/" + nd, column, gy + 18);
                }
            }
        }
        // the process strip: locked while running, ready when a run can start, dead otherwise
        String proc = s.running() ? "locked" : s.ready() ? "ready" : "dead";
        p.blit("station/process_" + proc, PROC_X, PROC_Y, 0, 0, PROC_W, PROC_H);
        // the channel lamps: lit for each item made, white on the one being made, dark otherwise
        String lit = s.sel() == Selection.MEGA ? "station/lamp_blue" : "station/lamp_green";
        for (int i = 0; i < LAMPS; i++) {
            // A lamp is lit only while running with a selection and index below made. The one at
            // index made is white, so none is white once made reaches LAMPS. When not running,
            // every lamp is dark.
            String lamp = s.running() && s.sel() != Selection.NONE && i < s.made() ? lit
                    : s.running() && i == s.made() ? "station/lamp_white" : "station/lamp_dark";
            // Lamps step 8 px (7 wide plus a 1-px gap). Twenty of them span x 9 to 168, inside the
            // 162-px channel that ends at 169.
            p.blit(lamp, CHAN_X + 2 + i * (LAMP_W + 1), CHAN_Y + 1, 0, 0, LAMP_W, LAMP_H);
        }
        // the count row: made/total on the left, NEXT <clock> on the right
        String lc = s.running() ? "white" : "dark";
        text(p, glyphs, lc, s.made() + "/" + LAMPS, MON_X + 1, ROW_Y);
        String next = "NEXT " + s.clock();
        // Right-aligned: its last glyph ends at the monitor's right edge, x 169.
        text(p, glyphs, lc, next, MON_X + MON_W - textWidth(glyphs, next), ROW_Y);
    }

    private static String tabState(State s, Selection tab) {
        // The selected tab stays sunk even while running; only the others lock.
        if (s.sel() == tab) return "sunk";
        return s.running() ? "locked" : "up";
    }

    public static String label(Selection sel) {
        return sel == Selection.MEGA ? "MEGAARMOR" : "ARMOR";
    }

    public static String ramp(Selection sel) {
        return sel == Selection.MEGA ? "blue" : "green";
    }

    /**
     * One row of drawn text; returns the x after the last glyph. '-', '+' and '=' are centred
     * in the 7-px cell, '.', ',' and '_' sit at its bottom, everything else at its top.
     */
    public static int text(Painter p, Map<Character, StationArt.Glyph> glyphs, String ramp, String s, int x, int y) {
        String piece = "font/" + ramp;
        // Upper-cased with Locale.ROOT so the glyph keys are looked up the same in every locale.
        for (char ch : s.toUpperCase(Locale.ROOT).toCharArray()) {
            // A space advances 4 px and draws nothing; textWidth must use the same 4 or centring
            // drifts.
            if (ch == ' ') {
                x += 4;
                continue;
            }
            StationArt.Glyph g = glyphs.get(ch);
            // Characters with no glyph are skipped and take no width, matching textWidth.
            if (g == null) continue;
            // Example: a '-' of height 1 gets dy = floorDiv(6, 2) + 1 = 4, and a '.' of height 2
            // gets dy = 5.
            int dy = (ch == '-' || ch == '+' || ch == '=')
                    ? Math.floorDiv(7 - g.height, 2) + 1
                    : ((ch == '.' || ch == ',' || ch == '_') ? 7 - g.height : 0);
            p.blit(piece, x, y + dy, g.x, 0, g.width, g.height);
            x += g.width;
        }
        return x;
    }

    /** Draws the string centered on {@code cx}; returns the end x. */
    public static int centred(Painter p, Map<Character, StationArt.Glyph> glyphs, String ramp, String s, int cx, int y) {
        // Integer halving: for an odd width the extra pixel falls right of cx.
        return text(p, glyphs, ramp, s, cx - textWidth(glyphs, s) / 2, y);
    }

    /** the pixel width of a string on the glyph grid (same constants text() draws with). */
    public static int textWidth(Map<Character, StationArt.Glyph> glyphs, String s) {
        int x = 0;
        for (char ch : s.toUpperCase(Locale.ROOT).toCharArray()) {
            if (ch == ' ') {
                x += 4;
                continue;
            }
            StationArt.Glyph g = glyphs.get(ch);
            if (g == null) continue;
            x += g.width;
        }
        return x;
    }
}
