package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the marine screen pieces (inventory + crafting screen, field shelves, wells,
 * locked bar, ghosts and digits) from the WAD's own graphics and palette.
 */
public final class MarineScreenArt {

    public static final int INVENTORY_W = 176;
    public static final int INVENTORY_H = 174;
    public static final int WELL = 18;
    public static final int WELL_X0 = 7;
    public static final int SHELF_Y = 119;
    public static final int SHELF_H = 26;
    public static final int AMMO_WELL_Y = 126;
    public static final int HOTBAR_WELL_Y = 149;
    public static final int LOCKED_W = 162;
    public static final int LOCKED_H = 18;
    public static final int LOCKED_ICON_Y = 1;
    public static final int AVATAR_X = 25;
    public static final int AVATAR_Y = 7;
    public static final int AVATAR_W = 51;
    public static final int AVATAR_H = 71;
    public static final int AVATAR_ORIGIN_X = 50;
    public static final int AVATAR_ORIGIN_Y = 68;
    public static final int DIGIT_W = 4;
    public static final int DIGIT_H = 6;
    public static final int RING = 20;
    public static final int STEEL_W = 38;
    public static final int STEEL_H = 30;
    public static final int EDGE_W = 40;

    public static final int BLACK = 0;
    public static final int RIM_DARK = 5;
    public static final int BOX_LINE = 7;
    public static final int LIP = 92;
    public static final int LIT = 96;
    public static final int LOCK_LIP = 100;
    public static final int WELL_FACE = 103;
    public static final int FOOT = 109;
    public static final int RAISED_FOOT = 111;
    public static final int AMBER = 0xA4;

    /** Colormap row that darkens the dead shelf. */
    static final int DEAD_ROW = 16;
    /** Colormap row that greys the ammo ghosts. */
    static final int GHOST_ROW = 18;
    /** Colormap row that dims the backpack icon. */
    static final int BPAK_ROW = 8;

    /** STBAR columns sampled for the steel tile: 272-288 and 298-318. */
    private static final int[] STEEL_COLS = new int[STEEL_W];
    static {
        // Seventeen columns 272..288 plus twenty-one columns 298..318 make 38 entries, exactly
        // STEEL_W, so changing either range means changing STEEL_W too.
        int i = 0;
        for (int x = 272; x <= 288; x++) STEEL_COLS[i++] = x;
        for (int x = 298; x <= 318; x++) STEEL_COLS[i++] = x;
    }

    private static final int CRAFT_X0 = 92;
    private static final int CRAFT_Y0 = 4;
    private static final int CRAFT_X1 = 174;
    private static final int CRAFT_Y1 = 48;
    private static final int GRID_X = 97;
    private static final int GRID_Y = 17;
    private static final int ARROW_X = 137;
    private static final int ARROW_Y = 29;
    private static final int RESULT_X = 153;
    private static final int RESULT_Y = 27;
    private static final int OFFHAND_X = 76;
    private static final int OFFHAND_Y = 61;
    private static final int PACK_Y = 83;

    private static final int LABEL_X = 254;
    private static final int LABEL_W = 17;
    private static final int LABEL_H = 5;
    private static final int[] LABEL_ROW = {5, 11, 17, 23};
    private static final int[] LABEL_AT = {9, 63, 115, 135};
    private static final int[] DIVIDER_AT = {60, 114, 132};
    private static final int DIVIDER_H = 7;

    private MarineScreenArt() {}

    /** The icon x on the locked bar, centring the icon and the word together. */
    public static int lockedIconX(int wordWidth) {
        // Centres a group of a 20 px icon allowance plus the word on x 81, half of LOCKED_W. For a
        // 40 px word the icon goes at 81 - 30 = 51 and the word at 71, which is why the word is
        // drawn at this value + 20.
        return 81 - (20 + wordWidth) / 2;
    }

    /** Well x of column {@code c} on the shared 18-stride well row. */
    public static int wellX(int c) {
        return WELL_X0 + c * WELL;
    }

    public static Map<String, StationArt.Piece> build(WadFile wad, int[] palette) {
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();
        byte[] colormap = colormap(wad);

        // Font strips in both ramps, built from the WAD's own STCFN glyphs.
        Map<Character, StationArt.Canvas> font = StationArt.readFont(wad);
        Map<Character, StationArt.Glyph> glyphs = StationArt.layout(font);
        int[] canon = StationArt.canonical(palette);
        Map<String, StationArt.Piece> fonts = new LinkedHashMap<>();
        for (String ramp : List.of("white", "dim")) {
            fonts.put("font/" + ramp, StationArt.strip(font, glyphs, ramp, palette, canon).piece());
        }
        // These are the letters of "CRAFTING", "LOCKED" and ">", checked before any of them is
        // laid out below.
        for (char c : "CRAFTINGLOKED>".toCharArray()) {
            if (!glyphs.containsKey(c)) throw new IllegalStateException("WAD has no STCFN" + (int) c);
        }

        StationArt.Canvas stbar = StationArt.indexed(wad, "STBAR");
        // Steel columns reach 318 and the foot row is 31, so anything narrower than 320 or shorter
        // than 32 would read out of bounds.
        if (stbar.width < 320) throw new IllegalStateException("STBAR is " + stbar.width + " wide, not a status bar");
        if (stbar.height < 32) throw new IllegalStateException("STBAR is only " + stbar.height + " tall");
        // Centres the classic 320 px bar inside a wider STBAR. A 320-wide bar gives 0, and a
        // 330-wide one gives 5.
        int sb = stbar.width / 2 - 160;

        // STARMS supplies the raised slab's top edge; the steel itself is cut from STBAR.
        StationArt.Canvas starms = StationArt.indexed(wad, "STARMS");
        // The top edge is cropped from x 2 with width EDGE_W - 4 = 36 and 2 rows, so it needs at
        // least 38 x 2.
        if (starms.width < 38 || starms.height < 2)
            throw new IllegalStateException("STARMS is " + starms.width + "x" + starms.height);
        // row1 is exclusive. steel1 is rows 1..30, 30 tall (STEEL_H) and skipping the top edge;
        // steel31 is rows 0..30, 31 tall. Neither includes the foot row 31.
        StationArt.Canvas steel1 = steel(stbar, sb, 1, 31);
        StationArt.Canvas steel31 = steel(stbar, sb, 0, 31);

        // Top and bottom edge strips of the status bar.
        StationArt.Canvas top = classic(stbar, sb, 272, 0, EDGE_W, 1);
        StationArt.Canvas foot = classic(stbar, sb, 272, 31, EDGE_W, 1);

        // The 256-colour palette, one texel per index.
        StationArt.Canvas pal = new StationArt.Canvas(256, 1);
        // Every index is forced opaque, including 0, which coloured would otherwise leave
        // transparent. pal() in the painter reads this strip by index.
        for (int i = 0; i < 256; i++) pal.px[i] = palette[i] | 0xFF000000;
        out.put("marine/palette", pal.piece());
        out.put("marine/steel", coloured(steel1, palette).piece());
        out.put("marine/edge_top", coloured(top, palette).piece());
        out.put("marine/edge_foot", coloured(foot, palette).piece());

        // The single well and the amber selection ring around it.
        StationArt.Canvas well = new StationArt.Canvas(WELL, WELL);
        well(well, 0, 0);
        out.put("marine/well", coloured(well, palette).piece());
        StationArt.Canvas ring = new StationArt.Canvas(RING, RING);
        // Only the one-pixel border is written. Everything else stays uncoloured, so the ring
        // frames a slot without covering it.
        rect(ring, 0, 0, RING, 1, AMBER);
        rect(ring, 0, RING - 1, RING, RING, AMBER);
        rect(ring, 0, 0, 1, RING, AMBER);
        rect(ring, RING - 1, 0, RING, RING, AMBER);
        out.put("marine/ring", coloured(ring, palette).piece());

        // Fonts are already ARGB, so the arrow is pasted after the plate is coloured; run through
        // the palette it would be garbled.
        StationArt.Canvas arrow = doubled(text(fonts, glyphs, "white", ">")); // the font's ">" glyph at double size
        out.put("marine/arrow", arrow.piece());

        // The combined inventory + crafting screen.
        StationArt.Canvas inv = plate(steel1, top, foot, INVENTORY_W, INVENTORY_H);
        // Draw order matters: each step overwrites the previous, so the wells land on top of the
        // raised slab.
        facebox(inv, AVATAR_X, AVATAR_Y, AVATAR_W, AVATAR_H);
        raised(inv, steel1, starms, CRAFT_X0, CRAFT_Y0, CRAFT_X1, CRAFT_Y1);
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++) well(inv, GRID_X + c * WELL, GRID_Y + r * WELL);
        well(inv, RESULT_X, RESULT_Y);
        well(inv, OFFHAND_X, OFFHAND_Y);
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 9; c++) well(inv, wellX(c), PACK_Y + r * WELL);
        for (int c = 0; c < 8; c++) well(inv, wellX(c), HOTBAR_WELL_Y);
        StationArt.Canvas invc = coloured(inv, palette);
        // Text goes onto the coloured canvas because the font strips are ARGB, not palette
        // indices.
        StationLayout.text(new StationArt.PiecePainter(fonts, invc), glyphs,
                "white", "CRAFTING",
                CRAFT_X0 + (CRAFT_X1 - CRAFT_X0 - StationLayout.textWidth(glyphs, "CRAFTING")) / 2,
                CRAFT_Y0 + 3);
        invc.paste(arrow, ARROW_X, ARROW_Y, true);
        out.put("marine/inventory", invc.piece());

        // The field screen's shelves: open, dead (darkened, no wells) and plain (no labels).
        out.put("marine/shelf_open", coloured(shelf(stbar, sb, steel31, colormap, -1, true, true), palette).piece());
        // Shading only the field and trimmings keeps the shelf's geometry identical to the open
        // one.
        out.put("marine/shelf_dead", coloured(shelf(stbar, sb, steel31, colormap, DEAD_ROW, true, false), palette).piece());
        out.put("marine/shelf_plain", coloured(shelf(stbar, sb, steel31, colormap, -1, false, true), palette).piece());

        // Locked slots: a recessed face with an SW4S0 grille at each end and "LOCKED" in dim lettering.
        StationArt.Canvas bar = new StationArt.Canvas(LOCKED_W, LOCKED_H);
        rect(bar, 0, 0, LOCKED_W, LOCKED_H, RIM_DARK);
        rect(bar, 1, 1, LOCKED_W - 1, LOCKED_H - 1, BLACK);
        rect(bar, 1, LOCKED_H - 1, LOCKED_W, LOCKED_H, LOCK_LIP);
        rect(bar, LOCKED_W - 1, 1, LOCKED_W, LOCKED_H, LOCK_LIP);
        StationArt.Canvas grille = StationArt.indexed(wad, "SW4S0").crop(8, 8, 7, 8);
        // The grille is pasted at both ends, at x 2 and x 153, inside the one-pixel rim and lip.
        bar.paste(grille, 2, 5, true);
        bar.paste(grille, 153, 5, true);
        StationArt.Canvas barc = coloured(bar, palette);
        StationLayout.text(new StationArt.PiecePainter(fonts, barc), glyphs,
                "dim", "LOCKED",
                lockedIconX(StationLayout.textWidth(glyphs, "LOCKED")) + 20, 6);
        out.put("marine/locked_bar", barc.piece());
        out.put("marine/icon_bpak_dim", icon(wad, palette, colormap, "BPAKA0", BPAK_ROW).piece());
        // The ammo ghosts: each ammo sprite, greyed through the colormap.
        out.put("marine/ghost_bullet", icon(wad, palette, colormap, "CLIPA0", GHOST_ROW).piece());
        out.put("marine/ghost_shell", icon(wad, palette, colormap, "SHELA0", GHOST_ROW).piece());
        out.put("marine/ghost_rocket", icon(wad, palette, colormap, "ROCKA0", GHOST_ROW).piece());
        out.put("marine/ghost_cell", icon(wad, palette, colormap, "CELLA0", GHOST_ROW).piece());
        // The status bar's STGNUM digits, side by side on one strip.
        StationArt.Canvas digits = new StationArt.Canvas(10 * DIGIT_W, DIGIT_H);
        for (int d = 0; d <= 9; d++) {
            StationArt.Canvas g = StationArt.patch(wad, palette, "STGNUM" + d);
            // Each digit gets a 4 px cell at x 4*d in a 40 x 6 strip. Larger patches are clipped
            // to 4 x 6 so they cannot bleed into the next digit; MarineScreenPaint.key reads cells
            // at these offsets.
            digits.blit(g.px, g.width, g.height, DIGIT_W * d, 0, 0, 0,
                    Math.min(DIGIT_W, g.width), Math.min(DIGIT_H, g.height), true);
        }
        out.put("marine/stgnum", digits.piece());
        return out;
    }

    /** A recessed 18 px slot: a flat face, dark rim top-left and a lit lip bottom-right. */
    static void well(StationArt.Canvas g, int x, int y) {
        int s = WELL;
        // The face is filled first. The lip starts one pixel in, so the top-right and bottom-left
        // corners keep the dark rim.
        rect(g, x, y, x + s, y + s, WELL_FACE);
        // Dark rim along the top and left.
        rect(g, x, y, x + s, y + 1, RIM_DARK);
        rect(g, x, y, x + 1, y + s, RIM_DARK);
        // Lit lip along the bottom and right.
        rect(g, x + 1, y + s - 1, x + s, y + s, LIP);
        rect(g, x + s - 1, y + 1, x + s, y + s, LIP);
    }

    /** The recessed box behind the player avatar: shadowed top-left walls, lit bottom-right walls. */
    static void facebox(StationArt.Canvas g, int x, int y, int w, int h) {
        // The whole box is filled with RIM_DARK as its floor before the walls are drawn.
        rect(g, x, y, x + w, y + h, RIM_DARK);
        rect(g, x, y, x + w, y + 1, BOX_LINE);       // top wall: shadowed
        rect(g, x, y, x + 1, y + h, BOX_LINE);       // left wall: shadowed
        rect(g, x + 1, y + h - 1, x + w, y + h, LIT); // bottom wall: lit
        rect(g, x + w - 1, y + 1, x + w, y + h, LIT); // right wall
    }

    /** The steel plate: tiled steel, a black rim, a top and left highlight, a foot strip and a right shadow. */
    static StationArt.Canvas plate(StationArt.Canvas steel1, StationArt.Canvas top, StationArt.Canvas foot, int w, int h) {
        StationArt.Canvas g = new StationArt.Canvas(w, h);
        // Steps overwrite in order: the left highlight replaces the top edge's first pixel, and
        // the right shadow covers the foot strip's last. MarineScreenPaint.plate repeats this
        // order live and must stay in step.
        tile(g, steel1, 0, 0, w, h, 0, 0);                  // body
        rect(g, 0, 0, w, 1, BLACK);                         // rim: all four sides
        rect(g, 0, 0, 1, h, BLACK);
        rect(g, w - 1, 0, w, h, BLACK);
        rect(g, 0, h - 1, w, h, BLACK);
        tile(g, top, 1, 1, w - 1, 2, 0, 0);                 // top edge
        rect(g, 1, 1, 2, h - 1, LIT);                       // left highlight
        tile(g, foot, 2, h - 2, w - 1, h - 1, 0, 0);        // foot edge
        rect(g, w - 2, 2, w - 1, h - 1, FOOT);              // right shadow
        return g;
    }

    /** A raised slab on the plate: offset steel, a STARMS top edge, a dark left side, a black right side and a foot. */
    static void raised(StationArt.Canvas g, StationArt.Canvas steel1, StationArt.Canvas starms,
                        int x0, int y0, int x1, int y1) {
        // The (3, 5) offset keeps the slab's steel grain from lining up with the plate underneath.
        tile(g, steel1, x0, y0, x1, y1, 3, 5);
        tile(g, starms.crop(2, 0, EDGE_W - 4, 2), x0, y0, x1, y0 + 2, 0, 0);
        rect(g, x0, y0, x0 + 1, y1, FOOT);
        rect(g, x1 - 1, y0, x1, y1, BLACK);
        rect(g, x0 + 1, y1 - 1, x1 - 1, y1, RAISED_FOOT);
    }

    /**
     * The field screen's shelf. {@code shade} is the colormap row to darken it by, or
     * {@code -1} to leave it unshaded. {@code labels} adds the status bar's dividers and
     * labels; {@code wells} adds a row of nine wells.
     */
    private static StationArt.Canvas shelf(StationArt.Canvas stbar, int sb, StationArt.Canvas steel31,
                                            byte[] colormap, int shade, boolean labels, boolean wells) {
        StationArt.Canvas s = new StationArt.Canvas(INVENTORY_W, SHELF_H);
        // A negative shade means unshaded; any row index must be under 34, the rows the COLORMAP
        // check guarantees.
        StationArt.Canvas field = shade < 0 ? steel31 : shade(steel31, colormap, shade);
        tile(s, field, 1, 0, INVENTORY_W - 1, SHELF_H, 0, 0);
        // The bottom line goes through the same colormap row, so a dead shelf's rim darkens with
        // its field.
        rect(s, 1, SHELF_H - 1, INVENTORY_W - 1, SHELF_H, shade < 0 ? RIM_DARK : colormap[shade * 256 + RIM_DARK] & 0xFF);
        rect(s, 0, 0, 1, SHELF_H, BLACK);
        rect(s, INVENTORY_W - 1, 0, INVENTORY_W, SHELF_H, BLACK);
        if (labels) {
            for (int x : DIVIDER_AT) {
                // Each divider is two single STBAR columns, 46 and 48, seven rows tall, pasted
                // side by side.
                s.paste(maybeShade(classic(stbar, sb, 46, 0, 1, DIVIDER_H), colormap, shade), x, 0, false);
                s.paste(maybeShade(classic(stbar, sb, 48, 0, 1, DIVIDER_H), colormap, shade), x + 1, 0, false);
            }
            for (int k = 0; k < LABEL_ROW.length; k++)
                s.paste(maybeShade(classic(stbar, sb, LABEL_X, LABEL_ROW[k], LABEL_W, LABEL_H), colormap, shade),
                        LABEL_AT[k], 1, true);
        }
        if (wells) {
            // Wells sit at y 126 - 119 = 7 and end at row 24, above the rim line at row 25.
            for (int c = 0; c < 9; c++) well(s, wellX(c), AMMO_WELL_Y - SHELF_Y);
        }
        return s;
    }

    private static StationArt.Canvas icon(WadFile wad, int[] pal, byte[] colormap, String lump, int row) {
        // shade keeps each pixel nonzero when the colormap yields index 0, so coloured still
        // paints it opaque rather than transparent.
        StationArt.Canvas sprite = coloured(shade(StationArt.indexed(wad, lump), colormap, row), pal);
        // Centre the sprite on the smallest power-of-two square of at least 16.
        int side = 16;
        while (side < Math.max(sprite.width, sprite.height)) side <<= 1;
        StationArt.Canvas canvas = new StationArt.Canvas(side, side);
        canvas.paste(sprite, (side - sprite.width) / 2, (side - sprite.height) / 2, true);
        return canvas;
    }

    /**
     * The alpha bit makes even index 0 (BLACK) nonzero, so coloured paints it instead of treating
     * it as transparent; coloured masks the index back out with & 0xFF.
     */
    private static int idx(int pal) { return 0xFF000000 | pal; }

    private static void rect(StationArt.Canvas g, int x0, int y0, int x1, int y1, int pal) {
        g.rect(x0, y0, x1, y1, idx(pal));
    }

    /** A cell of STBAR's own art, cropped out whole. */
    static StationArt.Canvas classic(StationArt.Canvas stbar, int sb, int x0, int y0, int w, int h) {
        StationArt.Canvas out = new StationArt.Canvas(w, h);
        out.blit(stbar.px, stbar.width, stbar.height, 0, 0, sb + x0, y0, w, h, false);
        return out;
    }

    /** The steel tile: STBAR rows {@code row0} to {@code row1}, sampled at {@link #STEEL_COLS}. */
    static StationArt.Canvas steel(StationArt.Canvas stbar, int sb, int row0, int row1) {
        StationArt.Canvas out = new StationArt.Canvas(STEEL_W, row1 - row0);
        for (int y = 0; y < out.height; y++)
            for (int x = 0; x < STEEL_W; x++)
                out.px[y * STEEL_W + x] = stbar.px[(row0 + y) * stbar.width + sb + STEEL_COLS[x]];
        return out;
    }

    /** Tile {@code src}, offset by (ox, oy), over a rect of {@code dst}, clipped to its bounds. */
    static void tile(StationArt.Canvas dst, StationArt.Canvas src, int x0, int y0, int x1, int y1, int ox, int oy) {
        for (int y = Math.max(0, y0); y < Math.min(dst.height, y1); y++) {
            // floorMod keeps source coordinates in range for negative offsets and for rects
            // starting off-canvas. With a 38 px source and ox 3, x0 + 35 samples column 0.
            int sy = Math.floorMod(y - y0 + oy, src.height);
            for (int x = Math.max(0, x0); x < Math.min(dst.width, x1); x++) {
                int sx = Math.floorMod(x - x0 + ox, src.width);
                dst.px[y * dst.width + x] = src.px[sy * src.width + sx];
            }
        }
    }

    /** Indexed art run through a colormap row; index 0 stays transparent. */
    static StationArt.Canvas shade(StationArt.Canvas idx, byte[] colormap, int row) {
        StationArt.Canvas out = new StationArt.Canvas(idx.width, idx.height);
        for (int i = 0; i < idx.px.length; i++) {
            int p = idx.px[i];
            if (p != 0) out.px[i] = 0xFF000000 | (colormap[row * 256 + (p & 0xFF)] & 0xFF);
        }
        return out;
    }

    /** {@link #shade}, or the art unchanged when {@code row} is negative. */
    private static StationArt.Canvas maybeShade(StationArt.Canvas idx, byte[] colormap, int row) {
        return row < 0 ? idx : shade(idx, colormap, row);
    }

    /** Indexed art to ARGB through the palette; index 0 stays transparent. */
    static StationArt.Canvas coloured(StationArt.Canvas idx, int[] pal) {
        StationArt.Canvas out = new StationArt.Canvas(idx.width, idx.height);
        for (int i = 0; i < idx.px.length; i++) {
            int p = idx.px[i];
            if (p != 0) out.px[i] = pal[p & 0xFF] | 0xFF000000;
        }
        return out;
    }

    /** A line of STCFN lettering in a font ramp, at natural size. */
    private static StationArt.Canvas text(Map<String, StationArt.Piece> fonts,
            Map<Character, StationArt.Glyph> glyphs, String ramp, String s) {
        // An empty string measures 0, so the width is held at 1 to keep the canvas valid.
        StationArt.Canvas g = new StationArt.Canvas(Math.max(1, StationLayout.textWidth(glyphs, s)), 7);
        StationLayout.text(new StationArt.PiecePainter(fonts, g), glyphs, ramp, s, 0, 0);
        return g;
    }

    private static StationArt.Canvas doubled(StationArt.Canvas one) {
        StationArt.Canvas two = new StationArt.Canvas(one.width * 2, one.height * 2);
        for (int y = 0; y < two.height; y++)
            for (int x = 0; x < two.width; x++)
                two.px[y * two.width + x] = one.px[(y / 2) * one.width + x / 2];
        return two;
    }

    /** The engine's light-diminishing tables, read straight from the WAD. */
    private static byte[] colormap(WadFile wad) {
        WadFile.Lump lump = wad.byName("COLORMAP");
        // 34 rows of 256 bytes are required; the highest row used here is GHOST_ROW (18).
        if (lump == null || lump.size() < 34 * 256)
            throw new IllegalStateException("WAD has no COLORMAP");
        return wad.readLump(lump);
    }
}
