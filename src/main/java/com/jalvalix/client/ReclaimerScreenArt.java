package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Reclaimer's screen painter: lumps read from the WAD, painted into pieces keyed
 * under {@code reclaimer/}.
 *
 * <p>The same result every run: no RNG anywhere in the painter.
 */
public final class ReclaimerScreenArt {

    // top-left of the 6x6 source block the mark is doubled from
    private static final int CROSS_U = 4;
    private static final int CROSS_V = 8;

    // the palette ramps the mark is drawn from
    private static final int GREEN_LO = 112;
    private static final int GREEN_HI = 127;
    private static final int RED_LO = 176;
    private static final int RED_HI = 191;

    // colormap row used for the dimmed goo
    private static final int GOO_DIM_ROW = 10;
    private static final int GOO_DARKEST = 127; // stands in for the flat's index 0

    // the meniscus colours, lit and dim
    private static final int MENISCUS = 113;
    private static final int MENISCUS_DIM = 121;

    // the scan lines across the gauge well
    private static final int SCANLINE = 127;

    // the fog animation frames, in order
    private static final String[] FOG_LUMPS =
        {"IFOGA0", "IFOGB0", "IFOGC0", "IFOGD0", "IFOGE0"};

    private ReclaimerScreenArt() {}

    /** The full screen art set, pieces named {@code reclaimer/<key>}. */
    public static Map<String, StationArt.Piece> build(WadFile wad, int[] palette) {
        // Insertion order keeps the pieces in a fixed order, which matches the no-RNG rule that
        // every run gives the same result.
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();

        Map<Character, StationArt.Canvas> font = StationArt.readFont(wad);
        Map<Character, StationArt.Glyph> glyphs = StationArt.layout(font);
        int[] canon = StationArt.canonical(palette);

        // one font printed in three ramps
        Map<String, StationArt.Piece> fonts = new LinkedHashMap<>();
        for (String ramp : List.of("white", "blue", "dim")) {
            fonts.put("font/" + ramp, StationArt.strip(font, glyphs, ramp, palette, canon).piece());
        }

        // the panel backdrop and the textures dressing it
        StationArt.Canvas shawn = StationArt.patch(wad, palette, "AG128_1");
        StationArt.Canvas comp04 = StationArt.patch(wad, palette, "COMP04_7");
        StationArt.Canvas comp03 = StationArt.patch(wad, palette, "COMP03_5");
        StationArt.Canvas plate = StationArt.plate(shawn, palette);

        StationArt.titleBar(plate, comp04, palette, fonts, glyphs, "RECLAIMER");
        // the panel's three wells
        StationArt.well(plate, ReclaimerLayout.JUNK_X, ReclaimerLayout.BAND_Y, ReclaimerLayout.JUNK_W, ReclaimerLayout.BAND_H, palette);
        StationArt.well(plate, ReclaimerLayout.DUST_X, ReclaimerLayout.BAND_Y, ReclaimerLayout.DUST_W, ReclaimerLayout.BAND_H, palette);
        StationArt.well(plate, ReclaimerLayout.OUT_X, ReclaimerLayout.BAND_Y, ReclaimerLayout.OUT_W, ReclaimerLayout.BAND_H, palette);
        // The slots sit 18 apart at x = 10, 28, 46, 64 and 82.
        for (int i = 0; i < ReclaimerLayout.FEED_SLOTS; i++) { // five slots across the first well
            StationArt.slot(plate, ReclaimerLayout.FEED_SLOT_X + i * 18, ReclaimerLayout.FEED_SLOT_Y, palette);
        }
        StationArt.slot(plate, ReclaimerLayout.DUST_SLOT_X, ReclaimerLayout.DUST_SLOT_Y, palette);
        StationArt.slot(plate, ReclaimerLayout.OUT_SLOT_X, ReclaimerLayout.OUT_SLOT_Y, palette);

        // "JUNK" centred under the first well's slots
        StationLayout.centred(new StationArt.PiecePainter(fonts, plate), glyphs, "dim",
            "JUNK", ReclaimerLayout.JUNK_CX, ReclaimerLayout.LABEL_Y);

        // the grate housing below the wells
        plate.paste(StationArt.housing(comp03, ReclaimerLayout.MON_W), ReclaimerLayout.MON_X,
            ReclaimerLayout.MON_Y, true);

        // a black band between the controls and the inventory
        plate.rect(ReclaimerLayout.CHAN_X, ReclaimerLayout.CHAN_Y,
            ReclaimerLayout.CHAN_X + ReclaimerLayout.CHAN_W, ReclaimerLayout.CHAN_Y + ReclaimerLayout.CHAN_H,
            palette[0]);

        // the inventory and hotbar slots
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // The inventory rows land at y = 122, 140 and 158. The hotbar at 180 sits 4 pixels
                // below the last row's 176.
                StationArt.slot(plate, ReclaimerLayout.SLOT_X + c * 18, ReclaimerLayout.INV_Y + r * 18, palette);
            }
        }
        for (int c = 0; c < 9; c++) {
            StationArt.slot(plate, ReclaimerLayout.SLOT_X + c * 18, ReclaimerLayout.HOT_Y, palette);
        }
        out.put("reclaimer/plate", plate.piece());

        // the mark, lit and dimmed down its ramp
        StationArt.Canvas stim = StationArt.indexed(wad, "STIMA0");
        // Shift 0 keeps the source colours. Shift 7 pushes each pixel 7 steps along its ramp.
        out.put("reclaimer/mark_lit", cross(stim, palette, 0).piece());
        out.put("reclaimer/mark_dim", cross(stim, palette, 7).piece());
        out.put("reclaimer/stima0", StationArt.fit(
            StationArt.patch(wad, palette, "STIMA0"),
            ReclaimerLayout.SPRITE_W, ReclaimerLayout.SPRITE_H).piece());

        // the gauge well: a dark recess with scan lines on every other row
        StationArt.Canvas well = new StationArt.Canvas(ReclaimerLayout.GAUGE_W,
            ReclaimerLayout.GAUGE_H);
        StationArt.well(well, 0, 0, well.width, well.height, palette);
        // On a 20-high well this gives rows 1, 3, ... 17, which is nine lines. The rect's far edge
        // is exclusive, so each line is one row tall and skips the border columns 0 and 11.
        for (int y = 1; y < well.height - 1; y += 2) {
            well.rect(1, y, well.width - 1, y + 1, palette[SCANLINE]);
        }
        out.put("reclaimer/gauge_well", well.piece());

        // nukage: index 0 would read as transparent, so it is replaced by an opaque index
        byte[] colormap = colormap(wad);
        StationArt.Canvas goo = flatIndexed(wad, "NUKAGE1");
        for (int i = 0; i < goo.px.length; i++) {
            // Only the low byte is tested, and the replacement keeps the opaque alpha bits like
            // the other flat pixels.
            if ((goo.px[i] & 0xFF) == 0) goo.px[i] = 0xFF000000 | GOO_DARKEST;
        }
        StationArt.Canvas column = goo.crop(8, 0, ReclaimerLayout.GAUGE_IN_W, ReclaimerLayout.GAUGE_IN_H);
        // the goo at full brightness and through one darker colormap row
        out.put("reclaimer/gauge_goo", coloured(column, palette).piece());
        out.put("reclaimer/gauge_goo_dim", coloured(shade(column, colormap, GOO_DIM_ROW), palette).piece());

        // the meniscus, a one-pixel line, lit and dim
        out.put("reclaimer/meniscus", line(ReclaimerLayout.GAUGE_IN_W, palette[MENISCUS]).piece());
        // The 10-pixel width matches the well's inner span between its border columns.
        out.put("reclaimer/meniscus_dim", line(ReclaimerLayout.GAUGE_IN_W, palette[MENISCUS_DIM]).piece());

        // the fog frames, each centred on a shared canvas so the cycle never jumps
        for (int f = 0; f < FOG_LUMPS.length; f++) {
            StationArt.Canvas frame = StationArt.patch(wad, palette, FOG_LUMPS[f]);
            StationArt.Canvas canvas = new StationArt.Canvas(ReclaimerLayout.FOG_W, ReclaimerLayout.FOG_H);
            // Integer centring: a 30-wide frame starts at x = 5. A frame bigger than the canvas
            // gets a negative offset.
            canvas.paste(frame, (canvas.width - frame.width) / 2, (canvas.height - frame.height) / 2, true);
            out.put("reclaimer/ifog_" + f, canvas.piece());
        }

        return out;
    }

    // a 12x12 mark: the 6x6 source block at (CROSS_U, CROSS_V) doubled. If the lump is too
    // small for that block, the bounding box of its ramp pixels is centred instead, doubled
    // when it fits.
    private static StationArt.Canvas cross(StationArt.Canvas stim, int[] pal, int shift) {
        StationArt.Canvas g = new StationArt.Canvas(ReclaimerLayout.MARK_W, ReclaimerLayout.MARK_H);
        // The lump must be at least 10 wide and 14 high to hold the 6x6 block at (4, 8).
        if (stim.width >= CROSS_U + g.width / 2 && stim.height >= CROSS_V + g.height / 2) {
            for (int y = 0; y < g.height; y++) {
                for (int x = 0; x < g.width; x++) {
                    // Halving x and y turns each source pixel into a 2x2 square.
                    shifted(g, x, y, stim.px[(CROSS_V + y / 2) * stim.width + CROSS_U + x / 2], pal, shift);
                }
            }
            return g;
        }

        // The starting values sit outside the lump, so the first ramp pixel sets all four. x1
        // staying at -1 means none was found.
        int x0 = stim.width, y0 = stim.height, x1 = -1, y1 = -1;
        for (int y = 0; y < stim.height; y++) {
            for (int x = 0; x < stim.width; x++) {
                if (onRamp(stim.px[y * stim.width + x])) {
                    x0 = Math.min(x0, x); y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x); y1 = Math.max(y1, y);
                }
            }
        }
        if (x1 < 0) return g; // no ramp pixels: leave the mark transparent

        int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
        // Doubling is used only for a box of 6x6 or smaller. For example, a 5x4 box becomes 10x8
        // at offset (1, 2).
        int scale = (bw * 2 <= g.width && bh * 2 <= g.height) ? 2 : 1;
        int ox = (g.width - bw * scale) / 2, oy = (g.height - bh * scale) / 2;
        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                // Division truncates toward zero, so x = ox - 1 would still map to x0. The x >= ox
                // test keeps the margin empty. A box wider than 12 gets a negative offset and
                // shows its middle.
                int sx = x0 + (x - ox) / scale, sy = y0 + (y - oy) / scale;
                if (x >= ox && y >= oy && sx <= x1 && sy <= y1)
                    shifted(g, x, y, stim.px[sy * stim.width + sx], pal, shift);
            }
        }
        return g;
    }

    private static boolean onRamp(int p) {
        int idx = p & 0xFF;
        return p != 0 && ((idx >= GREEN_LO && idx <= GREEN_HI)
            || (idx >= RED_LO && idx <= RED_HI));
    }

    private static void shifted(StationArt.Canvas g, int x, int y, int p, int[] pal, int shift) {
        int idx = p & 0xFF;
        if (p == 0) return;
        // Each ramp clamps at its own end, so 124 + 7 gives 127 rather than spilling into the next
        // ramp. Pixels outside both ramps stay transparent.
        if (idx >= GREEN_LO && idx <= GREEN_HI)
            g.px[y * g.width + x] = pal[Math.min(GREEN_HI, idx + shift)];
        else if (idx >= RED_LO && idx <= RED_HI)
            g.px[y * g.width + x] = pal[Math.min(RED_HI, idx + shift)];
    }

    // one opaque row of a single colour
    private static StationArt.Canvas line(int w, int colour) {
        StationArt.Canvas g = new StationArt.Canvas(w, 1);
        g.rect(0, 0, w, 1, colour);
        return g;
    }

    /**
     * The WAD's COLORMAP lump: 256-byte rows mapping palette indices to darker ones.
     */
    private static byte[] colormap(WadFile wad) {
        WadFile.Lump lump = wad.byName("COLORMAP");
        if (lump == null) throw new IllegalStateException("WAD has no COLORMAP");
        return wad.readLump(lump);
    }

    private static StationArt.Canvas flatIndexed(WadFile wad, String name) {
        WadFile.Lump lump = wad.byName(name);
        // A flat is 64x64 raw indices, which is 4096 bytes. Any bytes beyond that are ignored.
        if (lump == null || lump.size() < 64 * 64) throw new IllegalStateException("WAD has no flat " + name);
        byte[] raw = wad.readLump(lump);
        StationArt.Canvas g = new StationArt.Canvas(64, 64);
        for (int i = 0; i < 64 * 64; i++) g.px[i] = 0xFF000000 | (raw[i] & 0xFF);
        return g;
    }

    private static StationArt.Canvas shade(StationArt.Canvas idx, byte[] colormap, int row) {
        StationArt.Canvas out = new StationArt.Canvas(idx.width, idx.height);
        for (int i = 0; i < idx.px.length; i++) {
            int p = idx.px[i];
            // The output is still an index, darkened through row `row`. Row 10 reads from byte
            // 2560, so the lump needs (row + 1) * 256 bytes.
            if (p != 0) out.px[i] = 0xFF000000 | (colormap[row * 256 + (p & 0xFF)] & 0xFF);
        }
        return out;
    }

    // painter's palette, so the goo shares the gauge's exact colours
    private static StationArt.Canvas coloured(StationArt.Canvas idx, int[] palette) {
        StationArt.Canvas out = new StationArt.Canvas(idx.width, idx.height);
        for (int i = 0; i < idx.px.length; i++) {
            int p = idx.px[i];
            // The alpha is forced opaque whatever the palette entry holds.
            if (p != 0) out.px[i] = palette[p & 0xFF] | 0xFF000000;
        }
        return out;
    }
}
