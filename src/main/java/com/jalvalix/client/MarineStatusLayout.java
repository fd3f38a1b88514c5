package com.jalvalix.client;

import java.util.Map;

/**
 * Layout and drawing of the marine status bar: Doom's 320x200 status-bar art and
 * numbers, scaled to the window and split into blocks around the inventory panels.
 */
public final class MarineStatusLayout {

    // --- status bar layout, in status-bar units --------------------
    public static final int OFFHAND = -1;
    public static final int ST_Y = 168;

    /** Number row and right edges; numbers are right-aligned (origin is their right edge). */
    private static final int ST_NUM_Y         = 171;
    private static final int ST_HEALTHX       = 90;
    private static final int ST_ARMORX        = 221;
    private static final int ST_AMMOX         = 44;
    private static final int ST_ARMSX         = 111;
    private static final int ST_ARMSY         = 172;
    private static final int ST_ARMSXSPACE    = 12;
    private static final int ST_ARMSYSPACE    = 10;
    private static final int ST_FACESX        = 143;
    private static final int ST_FACESY        = ST_Y;
    public static final int FACE_IN_X         = 5;
    public static final int FACE_IN_Y         = 2;
    private static final int ST_AMMO_X        = 288;
    private static final int ST_MAXAMMO_X     = ST_AMMO_X + 26;
    /** Rows of the per-type ammo counts. */
    private static final int[] AMMO_ROW_Y     = { 173, 179, 185, 191 };
    private static final int ST_ARMSBGX       = ST_ARMSX - 7;
    public static final int PAIN_FACES = 5;

    private static final int EDGE_UNITS = 3;
    /** The status-bar art's canvas. */
    private static final int CANVAS_W = 320;
    private static final int CANVAS_H = 200;
    private static final float X_DIVISOR = 240f;
    private static final int WIDEST_PSPRITE_HALF = 78;

    public static final int CELL = 24;
    public static final int OFFHAND_TRAY_W = 26;
    private static final int COUNT_SCALE = 2;
    private static final int XP_Y = 2;
    private static final int XP_INNER = 180;
    private static final int MSG_X = 4;
    private static final int MSG_Y = 4;
    private static final int SPACE_UNITS = 4;
    /** Status-bar units to screen px before fitting. */
    private static final float UNIT_X = 1.5f;
    private static final float UNIT_Y = 1.8f;
    /** Slices of the full bar art: left block, middle block and counts block (u and width). */
    private static final int LEFT_UNITS = 104;
    private static final int MID_U = 143;
    private static final int MID_UNITS = 96;
    private static final int COUNTS_U = 248;
    private static final int COUNTS_UNITS = 72;
    private static final int FACE_CENTRE_U = 161;

    private MarineStatusLayout() {}

    /** Grid columns for a bar holding {@code cells} slots, at 2 rows. */
    private static int cols(int cells) {
        // Columns are half the slots rounded up, never fewer than 4: 9 slots give 5 columns, 8
        // give 4, 3 still give 4.
        return Math.max(4, (cells + PANEL_ROWS - 1) / PANEL_ROWS);
    }

    /** Unfitted bar width in screen px, with the offhand tray. */
    private static float fullBarW() {
        // With cols(9) = 5 this is 408 + 6 * 22 + 12 = 552 px, the width used for fitting whatever
        // the actual slot count.
        return 408f + (cols(9) + 1) * CELL_PX + 12f;
    }

    /**
     * The bar's fit factor: 1 while the bar fits, less for windows it can't.
     * {@link #sx}, {@link #sy}, {@link #cell} and {@link #well} are all this
     * times their unfitted selves, so the whole bar reflows as a unit.
     */
    public static float fit(int gw) {
        // For example, gw = 400 gives 398 / 552, about 0.72. A gw under 2 gives zero or less.
        return Math.min(1f, (gw - 2) / fullBarW());
    }

    /** Status-bar units to screen px, horizontally, fitted. */
    public static float sx(int gw, int gh) {
        // Both axes take the same fit, so the 1.5 : 1.8 unit shape holds at any width.
        return UNIT_X * fit(gw);
    }

    /** Status-bar units to screen px, vertically, fitted. */
    public static float sy(int gw, int gh) {
        return UNIT_Y * fit(gw);
    }

    /** The bar's top in screen px: its 32 rows, sitting on the bottom edge. */
    public static int barTop(int gw, int gh) {
        // At fit 1 the bar is round(32 * 1.8) = 58 px tall, so gh = 480 puts its top at 422.
        return gh - Math.round(MarineStatusArt.BAR_H * sy(gw, gh));
    }

    /** The top of the two inventory tray rows: the bar's top. */
    public static int trayTop(int gw, int gh) {
        return barTop(gw, gh);
    }

    /** The grid cell pitch in screen px, fitted, at least 12. */
    public static int cell(int gw, int gh) {
        // At fit 0.72 this is floor(22 * 0.72) = 15. The floor of 12 keeps very narrow windows
        // usable.
        return Math.max(12, (int) Math.floor(CELL_PX * fit(gw)));
    }

    /** The well size in screen px, fitted, at least 10. */
    public static int well(int gw, int gh) {
        return Math.max(10, (int) Math.floor(WELL_PX * fit(gw)));
    }

    /** Panel margin in px, fitted, at least 1. */
    private static int pad(int gw) {
        return Math.max(1, (int) Math.floor(PANEL_PAD * fit(gw)));
    }

    /**
     * For example, 8 slots at fit 1 give 4 * 22 + 2 * 3 = 94 px.
     */
    public static int panelW(int gw, int gh, int cells) { return cols(cells) * cell(gw, gh) + 2 * pad(gw); }
    public static int keysW(int gw, int gh)  { return cell(gw, gh) + 2 * pad(gw); }
    /** Two rows of cells plus the margins. */
    public static int panelH(int gw, int gh) { return PANEL_ROWS * cell(gw, gh) + 2 * pad(gw); }

    /**
     * Gap half-width in screen px: a height-proportional wish, clamped so both
     * sides and the offhand room still fit, never below {@code minGap}.
     */
    public static int gapHalf(int gw, int gh, int leftW, int rightW, int offhandRoom, int minGap) {
        // For example, gh = 480 wants round(480 * 78 / 240) = 156 px.
        int want = Math.round(gh * WIDEST_PSPRITE_HALF / X_DIVISOR);
        int room = gw / 2 - Math.max(leftW, rightW) - offhandRoom;
        // The upper bound is lifted to minGap when room is smaller, so the result is never below
        // minGap.
        return clamp(want, minGap, Math.max(minGap, room));
    }

    /** The bar's pieces left to right, in screen px. */
    public record Blocks(
            int barX, int barW,
            int ammoX, int ammoW,       // ammo number
            int healthX, int healthW,   // health percent
            int armsX, int armsW,       // inventory grid panel
            int faceX, int faceW,       // face
            int armorX, int armorW,     // armor percent
            int keysX, int keysW,       // offhand tray panel
            int countsX, int countsW,   // per-type ammo counts
            int cell, int panelY) {}

    /**
     * Defaults to 8 slots, which is 4 columns.
     */
    public static Blocks blocks(int gw, int gh) { return blocks(gw, gh, 8); }

    public static Blocks blocks(int gw, int gh, int cells) {
        float sx = sx(gw, gh);
        int leftW = Math.round(LEFT_UNITS * sx);
        int panelW = panelW(gw, gh, cells);
        int midW = Math.round(MID_UNITS * sx);
        int keysW = keysW(gw, gh);
        int countsW = Math.round(COUNTS_UNITS * sx);
        int barW = leftW + panelW + midW + keysW + countsW;
        // Centre the face on the screen, kept on-screen.
        int wanted = gw / 2 - (leftW + panelW + Math.round((FACE_CENTRE_U - MID_U) * sx));
        // A bar wider than the window starts at 0 and runs off the right edge.
        int barX = clamp(wanted, 0, Math.max(0, gw - barW));
        int healthX = barX + Math.round(MarineStatusArt.HEALTH_U * sx);
        int armsX = barX + leftW;
        int faceX = armsX + panelW;
        int armorX = faceX + Math.round(33f * sx);
        int keysX = faceX + midW;
        int countsX = keysX + keysW;
        int end = countsX + countsW;
        int top = barTop(gw, gh);
        // Centres the panel in the bar's height: top 422, height 58 and panelH 50 give panelY 426.
        int panelY = top + (gh - top - panelH(gw, gh)) / 2;
        // Each block's width runs to the next block's x, so the blocks tile the bar with no gaps
        // and barW is their sum.
        return new Blocks(
                barX, end - barX,
                barX, healthX - barX,
                healthX, armsX - healthX,
                armsX, panelW,
                faceX, armorX - faceX,
                armorX, keysX - armorX,
                keysX, keysW,
                countsX, countsW,
                cell(gw, gh), panelY);
    }

    /** Unfitted cell pitch, well size and panel margin, in screen px. */
    public static final int CELL_PX = 22;
    private static final int WELL_PX = 20, PANEL_PAD = 3;
    private static final int PANEL_ROWS = 2;
    private static final float COUNT_PX = 2.0f;

    public static int cellX(int gw, int gh, int cells, int index) { return spotX(blocks(gw, gh, cells), gw, cells, index); }
    public static int cellY(int gw, int gh, int cells, int index) { return spotY(blocks(gw, gh, cells), gw, cells, index); }

    /**
     * Slots fill row-major: with 4 columns, slot 5 is column 1, row 1.
     */
    private static int spotX(Blocks b, int gw, int cells, int spot) { return b.armsX() + pad(gw) + b.cell() * (spot % cols(cells)); }
    private static int spotY(Blocks b, int gw, int cells, int spot) { return b.panelY() + pad(gw) + b.cell() * (spot / cols(cells)); }

    // -------------------- drawing ----------------------------------

    public record State(int gw, int gh, int health, int armor, int ammo, String face, String faceback,
                        int owned, int cells, int selected, int[] counts, int offhand, boolean offhandLeft, float attack,
                        boolean xp, float xpProgress, int level,
                        int[] typeAmmo, int[] typeMax) {}

    /** Draw-call seam for the status bar. */
    public interface Painter {
        /**
         * Draws the source rectangle u, v, uw, vh of the named art into the screen box x, y, w, h.
         */
        void piece(String name, int x, int y, int w, int h, int u, int v, int uw, int vh, int alpha);

        void sprite(String name, int x, int y, int w, int h);

        void fill(int x0, int y0, int x1, int y1, int index);

        /** A full-screen translucent overlay (the palette flash). */
        void blend(int color);

        void scissor(int x0, int y0, int x1, int y1);

        void unscissor();

        /**
         * The slot is a grid index, or OFFHAND for the offhand well.
         */
        void item(int slot, int x, int y, int size);
        
        void attack(int x, int y, int size, float strength);

        void text(String digits, int leftX, int baseY);
    }

    /** Sprite metadata: {@code {w, h, leftoffset, topoffset}} in status-bar units. */
    public interface Metrics { int[] meta(String lump); }

    // -------------------- base bar: chrome -------------------------

    /**
     * Draw the steel side panels, the bar art slices, the inventory panels' backing,
     * and all numbers and the face.
     */
    public static void bar(Painter painter, Metrics m, State s) {
        int gw = s.gw(), gh = s.gh();
        float sx = sx(gw, gh), sy = sy(gw, gh);
        int top = barTop(gw, gh), h = gh - top;
        Blocks b = blocks(gw, gh, s.cells());

        // Steel fills the space left and right of the bar.
        steel(painter, 0, b.barX(), top, h, sx, sy);
        steel(painter, b.barX() + b.barW(), gw, top, h, sx, sy);
        // The bar art, sliced around the panels.
        painter.piece("bar/full", b.barX(),      top, b.armsX()  - b.barX(),      h, 0,        0, LEFT_UNITS,   MarineStatusArt.BAR_H, 255);
        painter.piece("bar/full", b.faceX(),     top, b.keysX()  - b.faceX(),     h, MID_U,    0, MID_UNITS,    MarineStatusArt.BAR_H, 255);
        painter.piece("bar/full", b.countsX(),   top, b.countsW(), h, COUNTS_U, 0, COUNTS_UNITS, MarineStatusArt.BAR_H, 255);

        // The panels: steel behind, a dark fill over it.
        int ph = panelH(gw, gh);
        // Steel fills the whole panel column, then the dark fill sits 1 px inside each side,
        // leaving a steel rim.
        steel(painter, b.armsX(), b.faceX(), top, h, sx, sy);
        painter.fill(b.armsX() + 1, b.panelY(), b.faceX() - 1, b.panelY() + ph, MarineStatusArt.DARK);
        steel(painter, b.keysX(),   b.countsX(), top, h, sx, sy);
        painter.fill(b.keysX() + 1, b.panelY(), b.countsX() - 1, b.panelY() + ph, MarineStatusArt.DARK);

        // Right-aligned numbers at their status-bar positions.
        numRight(painter, m, "sttnum", s.health(), b.barX(), top, ST_HEALTHX, ST_NUM_Y, sx, sy);
        lump(painter, m, "sttprcnt", b.barX(), top, ST_HEALTHX, ST_NUM_Y, sx, sy);
        // A negative ammo value draws no ammo number at all.
        if (s.ammo() >= 0) numRight(painter, m, "sttnum", s.ammo(), b.barX(), top, ST_AMMOX, ST_NUM_Y, sx, sy);

        // The face, its background and the armor are placed relative to faceX, not the bar's
        // origin.
        if (s.faceback() != null) lump(painter, m, s.faceback(), b.faceX(), top, 0, ST_FACESY, sx, sy);
        face(painter, m, s.face(), b.faceX(), top, sx, sy);
        numRight(painter, m, "sttnum", s.armor(), b.faceX(), top, 78, ST_NUM_Y, sx, sy);
        lump(painter, m, "sttprcnt", b.faceX(), top, 78, ST_NUM_Y, sx, sy);

        // Per-type ammo counts, one row each: the current count, then the maximum.
        for (int i = 0; i < 4; i++) {
            numRight(painter, m, "stysnum", s.typeAmmo()[i], b.countsX(), top, ST_AMMO_X - COUNTS_U, AMMO_ROW_Y[i], sx, sy);
            numRight(painter, m, "stysnum", s.typeMax()[i], b.countsX(), top, ST_MAXAMMO_X - COUNTS_U, AMMO_ROW_Y[i], sx, sy);
        }
    }

    /** Tile a span with the steel piece, clipped to it, with a dark line along its top. */
    private static void steel(Painter painter, int x0, int x1, int top, int h, float sx, float sy) {
        if (x1 <= x0) return;
        // At least 1 px per tile so the loops always advance. At sx 1.5 a tile is 57 x 54.
        int tw = Math.max(1, Math.round(MarineStatusArt.STEEL_W * sx)), th = Math.max(1, Math.round(MarineStatusArt.STEEL_BODY_H * sy));
        // The clip trims the last partial tile in each direction to the span.
        painter.scissor(x0, top, x1, top + h);
        for (int tx = x0; tx < x1; tx += tw)
            for (int ty = top; ty < top + h; ty += th)
                painter.piece("bar/steel_body", tx, ty, tw, th, 0, 0, MarineStatusArt.STEEL_W, MarineStatusArt.STEEL_BODY_H, 255);
        painter.unscissor();
        // Drawn after unscissor, so the top line spans the full x0 to x1.
        painter.fill(x0, top, x1, top + 1, 96);
    }

    /** Draw one named lump at status-bar units {@code (ux, uy)}, honouring its offsets. */
    private static void lump(Painter painter, Metrics m, String name, int baseX, int barTop,
            float ux, float uy, float sx, float sy) {
        int[] g = m.meta(name);
        if (g == null) return;
        float xu = ux - g[2];
        // Units are made relative to the bar's top, since ST_Y is the bar's first row.
        float yu = uy - g[3] - ST_Y;
        // Position by corner, size by far edge, so adjacent lumps don't gap or overlap.
        int x0 = baseX + Math.round(xu * sx);
        int y0 = barTop + Math.round(yu * sy);
        painter.sprite(name, x0, y0,
                baseX + Math.round((xu + g[0]) * sx) - x0,
                barTop + Math.round((yu + g[1]) * sy) - y0);
    }

    private static boolean digits(Metrics m, String prefix, String digits) {
        for (int i = 0; i < digits.length(); i++) if (m.meta(prefix + digits.charAt(i)) == null) return false;
        // The 0 digit must exist too, because numRight steps by its width.
        return m.meta(prefix + "0") != null;
    }

    /**
     * A right-aligned number, no leading zeros; negatives draw as 0. Digits step
     * by the width of the {@code 0} digit.
     */
    private static void numRight(Painter painter, Metrics m, String prefix, int n, int baseX, int barTop,
            int uRight, int uTop, float sx, float sy) {
        String s = Integer.toString(Math.max(0, n));
        int w = s.length();
        if (!digits(m, prefix, s)) { // no art: text fallback at the same place
            // Without digit art, each character is taken as 14 units wide.
            painter.text(s, baseX + Math.round((uRight - w * 14) * sx), barTop + Math.round((uTop - ST_Y) * sy));
            return;
        }
        w = m.meta(prefix + "0")[0];
        // Fixed pitch: "123" with a 0 digit 14 wide and uRight 90 puts its digits at 48, 62 and
        // 76.
        for (int i = 0; i < s.length(); i++) lump(painter, m, prefix + s.charAt(i), baseX, barTop,
                uRight - (s.length() - i) * w, uTop, sx, sy);
    }

    /** The face lump, if any. */
    private static void face(Painter painter, Metrics m, String face, int midX, int barTop, float sx, float sy) {
        if (face != null) lump(painter, m, face, midX, barTop, 0, ST_FACESY, sx, sy);
    }

    /**
     * The marine's inventory: the grid cells in the left panel, the offhand well in
     * the right panel, and the attack cooldown under it.
     */
    public static void trays(Painter painter, Metrics m, State s) {
        int gw = s.gw(), gh = s.gh();
        float sx = sx(gw, gh), sy = sy(gw, gh);
        Blocks b = blocks(gw, gh, s.cells());
        int c = b.cell();
        for (int i = 0; i < s.cells(); i++) {
            cell(painter, m, s, i, spotX(b, gw, s.cells(), i), spotY(b, gw, s.cells(), i), c, sx, sy);
        }
        // The well is centred in a cell-sized spot, 1 px in at fit 1, because (22 - 20) / 2 = 1.
        int well = well(gw, gh), padc = (c - well) / 2, kx = b.keysX() + pad(gw) + padc, ky = b.panelY() + pad(gw) + padc;
        // A negative offhand value means the offhand is empty. Otherwise it is the stack count.
        if (s.offhand() >= 0) {
            painter.piece("bar/well", kx, ky, well, well, 0, 0, CELL_PX, CELL_PX, 255);
            painter.item(OFFHAND, kx + 1, ky + 1, well - 2);
            if (s.offhand() > 1) {
                count(painter, m, s.offhand(), kx + well - 1, ky + well / 2, sx, sy);
            }
        }
        // The cooldown shows only while the attack value is in [0, 1). It sits one cell pitch
        // below the well's top.
        if (s.attack() >= 0 && s.attack() < 1) painter.attack(kx + 1, ky + c+ 1, well - 2, s.attack());
    }

    /** One panel cell: the dark well, then the item (or slot number) and its count, then the selection ring. */
    private static void cell(Painter painter, Metrics m, State s, int i, int cx, int cy, int c, float sx, float sy) {
        int well = well(s.gw(), s.gh()), pad = (c - well) / 2, wx = cx + pad, wy = cy + pad;
        painter.piece("bar/well", wx, wy, well, well, 0, 0, CELL_PX, CELL_PX, 255);
        boolean selected = i == s.selected();
        // counts needs an entry for every slot. A negative entry marks an empty slot.
        int count = s.counts()[i];
        if (count < 0) {
            // Empty slot: its number, gold when selected, grey otherwise.
            String lump = (selected ? "stysnum" : "stgnum") + (i + 1);
            int[] g = m.meta(lump);
            if (g != null) {
                // Scaled and centred in the well.
                int dw = Math.round(g[0] * sx), dh = Math.round(g[1] * sy);
                painter.sprite(lump, wx + (well - dw) / 2, wy + (well - dh) / 2, dw, dh);
            }
        } else {
            painter.item(i, wx + 1, wy + 1, well - 2);
            if (count > 1) count(painter, m, count, wx + well - 1, wy + well / 2, sx, sy);
        }
        // The ring sits 1 px outside the well on every side.
        if (selected) painter.piece("bar/ring", wx - 1, wy - 1, well + 2, well + 2, 0, 0, CELL_PX + 2, CELL_PX + 2, 255);
    }

    /**
     * A count right-aligned at {@code rightX}, in the gold small digits scaled with
     * the bar; text fallback when the digits are missing.
     */
    private static void count(Painter painter, Metrics m, int n, int rightX, int topY, float sx, float sy) {
        String s = Integer.toString(n);
        if (!digits(m, "stysnum", s)) { painter.text(s, rightX - 6 * s.length(), topY); return; }
        // This is 2 * fit, so counts are 2x at fit 1 and shrink with the bar.
        float k = COUNT_SCALE * (sx / UNIT_X);
        // Each digit advances by its own scaled width.
        int w = 0;
        // The total width is summed first so the last digit ends at rightX. Offsets are ignored
        // here.
        for (int i = 0; i < s.length(); i++) w += Math.round(m.meta("stysnum" + s.charAt(i))[0] * k);
        int x = rightX - w;
        for (int i = 0; i < s.length(); i++) {
            String lump = "stysnum" + s.charAt(i);
            int[] g = m.meta(lump);
            int dw = Math.round(g[0] * k), dh = Math.round(g[1] * k);
            painter.sprite(lump, x, topY, dw, dh);
            x += dw;
        }
    }

    /** {@code s} in the gold small digits at 2x, from {@code leftX}, honouring offsets; advance = width. */
    private static void scaled(Painter painter, Metrics m, String s, int leftX, int topY) {
        for (int i = 0; i < s.length(); i++) {
            String lump = "stysnum" + s.charAt(i);
            int[] g = m.meta(lump);
            painter.sprite(lump, leftX - 2 * g[2], topY - 2 * g[3], 2 * g[0], 2 * g[1]);
            leftX += 2 * g[0];
        }
    }

    // -------------------- XP HUD -----------------------------------

    /** The XP gauge at the top centre of the screen, with the level under it. */
    public static void xp(Painter painter, Metrics m, State s) {
        if (!s.xp()) return;
        int gw = s.gw();
        // The gauge is 184 px wide, centred on the screen.
        int x0 = gw / 2 - MarineStatusArt.XP_W / 2, y0 = XP_Y;
        painter.piece("bar/xp", x0, y0, MarineStatusArt.XP_W, MarineStatusArt.XP_H, 0, 0, MarineStatusArt.XP_W, MarineStatusArt.XP_H, 255);
        // Progress 0.5 fills 90 of the 180 inner px. Values outside 0 to 1 are clamped.
        int tw = Math.round(XP_INNER * clamp(s.xpProgress(), 0, 1));
        if (tw > 0)  painter.fill(x0 + 2, y0 + 2, x0 + 2 + tw, y0 + 5, MarineStatusArt.GOLD);
        if (s.level() > 0) {
            String lvl = Integer.toString(s.level());
            // The level sits at y 11, just under the gauge, which ends at 2 + 7 = 9.
            int y = 11;
            if (!digits(m, "stysnum", lvl)) { painter.text(lvl, gw / 2 - 3 * lvl.length(), y); return; }
            int w = 0;
            // Centring uses doubled widths only, although scaled also shifts each digit by its
            // offsets.
            for (int i = 0; i < lvl.length(); i++) w += 2 * m.meta("stysnum" + lvl.charAt(i))[0];
            scaled(painter, m, lvl, gw / 2 - w / 2, y);
        }
    }

    // -------------------- the big in-game message ------------------

    /** Whether every non-space character of {@code text} has a glyph. */
    public static boolean settable(Map<Character, StationArt.Glyph> glyphs, String text) {
        // An empty glyph map or empty text is never settable.
        if (glyphs.isEmpty() || text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ' && !glyphs.containsKey(c)) return false;
        }
        return true;
    }

    /**
     * A message in the top-left corner, in the red font at the bar's scale.
     * Glyphs sit on a 7-row line: {@code . , _} drop to the bottom,
     * {@code - + =} are centred.
     */
    public static void message(Painter painter, Map<Character, StationArt.Glyph> glyphs,
                                      String text, int gw, int gh, int alpha) {
        // The origin is fixed px from the corner and is not scaled. Only the pen, in units, is
        // scaled by sx and sy.
        int utop = MSG_Y, uleft = MSG_X, uw = SPACE_UNITS;
        float sx = sx(gw, gh), sy = sy(gw, gh);
        int pen = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') { pen += uw; continue; }
            StationArt.Glyph g = glyphs.get(c);
            // A character with no glyph is skipped without advancing the pen, so callers check
            // settable first.
            if (g == null) continue;
            int dx = pen;
            int dy = 0;
            // A glyph 1 row tall gets floorDiv(6, 2) + 1 = 4. A glyph taller than 7 rows gets a
            // negative dy and rises above the line.
            if (c == '-' || c == '+' || c == '=') dy = Math.floorDiv(7 - g.height, 2) + 1;
            else if (c == '.' || c == ',' || c == '_') dy = 7 - g.height;
            int x = uleft + Math.round(dx * sx), y = utop + Math.round(dy * sy);
            // Corner and far-edge rounding, as in lump, so neighbouring glyphs neither gap nor
            // overlap.
            int w = uleft + Math.round((dx + g.width) * sx) - x, h = utop + Math.round((dy + g.height) * sy) - y;
            painter.piece("font/red", x, y, w, h, g.x, 0, g.width, g.height, alpha);
            pen += g.width;
        }
    }

	// ------------------ Screen flash ------------------//

	/**
	 * Which palette flash to show: {@code 1..8} the red damage palettes,
	 * {@code 9..12} the bonus palettes, {@code 0} none. Damage wins over bonus.
	 */
	public static int paletteIndex(int damageCount, int bonusCount) {
		// (n + 7) >> 3 is n / 8 rounded up. It is capped at 7 before the + 1, so 8 is the highest
		// damage palette.
		if (damageCount > 0) return Math.min(7, (damageCount + 7) >> 3) + 1;
		// Capped at 3 before the + 9, so 12 is the highest bonus palette.
		if (bonusCount > 0) return Math.min(3, (bonusCount + 7) >> 3) + 9;
		return 0;
	}

	/** Paint the screen flash: the palette's {@link DoomPalettes#tint}, if any. */
	public static void flash(Painter painter, int damageCount, int bonusCount) {
		int palette = paletteIndex(damageCount, bonusCount);
		if (palette != 0) painter.blend(DoomPalettes.tint(palette));
	}

	// ------------------ Face ------------------//

	/** The face kinds. */
	public enum FaceKind { STRAIGHT, GLANCE1, GLANCE2, TURN_RIGHT, TURN_LEFT, OUCH, EVIL, KILL, GOD, DEAD };

	/** The pain-face band the health selects. */
	public static int painBand(int health) {
		int h = Math.max(0, Math.min(100, health));
		// Health 100 to 80 gives band 0 and health 0 gives 500 / 101 = 4, so bands run from 0 to
		// PAIN_FACES - 1.
		return (100 - h) * PAIN_FACES / 101;
	}

	/** The face lump for a kind at a band. */
	public static String face(FaceKind kind, int band) {
		// Out-of-range bands are clamped. GOD and DEAD ignore the band.
		int b = Math.max(0, Math.min(PAIN_FACES - 1, band));
		return switch (kind) {
			case STRAIGHT -> "stfst" + b + "0";
			case GLANCE1 -> "stfst" + b + "1";
			case GLANCE2 -> "stfst" + b + "2";
			case TURN_RIGHT -> "stftr" + b + "0";
			case TURN_LEFT -> "stftl" + b + "0";
			case OUCH -> "stfouch" + b;
			case EVIL -> "stfevl" + b;
			case KILL -> "stfkill" + b;
			case GOD -> "stfgod0";
			case DEAD -> "stfdead0";
		};
	}

    /**
     * lo is checked first, so callers keep hi at or above lo.
     */
    private static int clamp(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }
    private static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
}
