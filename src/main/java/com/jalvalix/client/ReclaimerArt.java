package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reclaimer block artwork, baked once from the shared WAD.
 *
 * Everything is built as palette-index canvases first; dim variants go
 * through a COLORMAP light row, then the palette turns them into ARGB.
 */
public final class ReclaimerArt {

    public static final String PREFIX = "block/reclaimer_";

    /** COLORMAP rows used for the dim goo and the dim end panel. */
    private static final int GOO_DIM_ROW = 10, END_DIM_ROW = 18;

    /** Panel field cell taken from TLITE6_5, sign offset, and the row
        where the skirt band starts on a wall. */
    private static final int FIELD_X = 28, FIELD_Y = 28, FIELD_SIZE = 8,
            SIGN_X = 1, BAND_H = 36;

    /** Lip band: rows 18..21 of NUKEDGE. */
    private static final int LIP_Y = 18, LIP_H = 4;

    /** Palette index that replaces index 0 in the goo frames. */
    private static final int GREEN_HI = 127;

    private ReclaimerArt() {}

    /**
     * Builds every reclaimer texture keyed by PREFIX plus a suffix. A missing COLORMAP or flat
     * throws IllegalStateException and nothing is returned. The LinkedHashMap keeps the keys in
     * insertion order.
     */
    public static Map<String, StationArt.Piece> build(WadFile wad, int[] palette) {
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();
        // Read once and shared by every shaded variant. Light row N starts at byte N*256.
        byte[] colormap = colormap(wad);
        // Built once and reused by both side walls, both end panels and the standalone skirt
        // texture.
        StationArt.Canvas skirt = skirt(wad);

        // tank goo, three animation frames in full palette colours
        for (int i = 1; i <= 3; i++)
            out.put(PREFIX + "goo_" + i,
                    opaque(argb(goo(wad, i), palette)).piece());

        // the same three frames shaded through a darker COLORMAP row
        for (int i = 1; i <= 3; i++)
            out.put(PREFIX + "goo_dim_" + i,
                    opaque(argb(shade(goo(wad, i), colormap, GOO_DIM_ROW),
                            palette)).piece());

        // fixed dim variant (frame 1)
        out.put(PREFIX + "goo_dim",
                opaque(argb(shade(goo(wad, 1), colormap, GOO_DIM_ROW),
                        palette)).piece());

        // side walls: shared panel field + sign + skirt
        StationArt.Canvas field = field(wad);
        // The wall pastes onto field.crop(0, 0, 64, 64), not onto field itself, and both walls
        // start from the same field.
        out.put(PREFIX + "side_front", opaque(argb(wall(field,
                StationArt.indexed(wad, "PS20A0"), skirt), palette)).piece());
        out.put(PREFIX + "side_rear", opaque(argb(wall(field,
                StationArt.indexed(wad, "PS18A0"), skirt), palette)).piece());

        // end panel: top 36 rows of TLITE6_5, dim and lit
        StationArt.Canvas lamps =
                flatIndexed(wad, "TLITE6_5").crop(0, 0, 64, 36);
        // Only the lamp band is shaded. end() adds the skirt afterwards, so the skirt keeps full
        // brightness in end_dim as well.
        out.put(PREFIX + "end_dim",
                opaque(argb(end(shade(lamps, colormap, END_DIM_ROW), skirt),
                        palette)).piece());
        out.put(PREFIX + "end_lit",
                opaque(argb(end(lamps, skirt), palette)).piece());

        out.put(PREFIX + "skirt", opaque(argb(skirt, palette)).piece());
        out.put(PREFIX + "lip", opaque(argb(lip(wad), palette)).piece());

        return out;
    }

    // --- captures ---

    /** One NUKAGE frame; palette index 0 is remapped to GREEN_HI so the
        goo has no transparent holes. */
    private static StationArt.Canvas goo(WadFile wad, int frame) {
        StationArt.Canvas g = flatIndexed(wad, "NUKAGE" + frame);
        // Flat pixels carry alpha 0xFF, so a palette-0 pixel is 0xFF000000 rather than 0. This
        // loop changes its index to GREEN_HI and keeps the alpha byte.
        for (int i = 0; i < g.px.length; i++)
            if ((g.px[i] & 0xFF) == 0) g.px[i] = 0xFF000000 | GREEN_HI;
        return g;
    }

    /** STEP06 tiled across a 64×16 skirt band. */
    private static StationArt.Canvas skirt(WadFile wad) {
        StationArt.Canvas step = StationArt.indexed(wad, "STEP06");
        StationArt.Canvas g = new StationArt.Canvas(64, 16);
        // step.width and step.height must be positive or these loops never end. A tile larger than
        // 64×16 is pasted once.
        for (int y = 0; y < g.height; y += step.height)
            for (int x = 0; x < g.width; x += step.width)
                g.paste(step, x, y, false);
        return g;
    }

    /** Panel field: one 8px cell of TLITE6_5 tiled over 64×64. */
    private static StationArt.Canvas field(WadFile wad) {
        StationArt.Canvas slate = flatIndexed(wad, "TLITE6_5")
                .crop(FIELD_X, FIELD_Y, FIELD_SIZE, FIELD_SIZE);
        StationArt.Canvas g = new StationArt.Canvas(64, 64);
        // An 8px cell gives 8×8 tiles, 64 pastes in total.
        for (int y = 0; y < g.height; y += FIELD_SIZE)
            for (int x = 0; x < g.width; x += FIELD_SIZE)
                g.paste(slate, x, y, false);
        return g;
    }

    /** One wall: field + sign (transparency-keyed) + skirt band. */
    private static StationArt.Canvas wall(StationArt.Canvas field,
                                          StationArt.Canvas sign,
                                          StationArt.Canvas skirt) {
        StationArt.Canvas g = field.crop(0, 0, 64, 64);
        // The sign goes in at x=1. The skirt pasted after it covers any sign rows from y=36 down.
        g.paste(sign, SIGN_X, 0, true);
        skirtFrom(g, skirt, BAND_H);
        return g;
    }

    /** End panel: lamp band on top, skirt below. */
    private static StationArt.Canvas end(StationArt.Canvas lamps,
                                         StationArt.Canvas skirt) {
        StationArt.Canvas g = new StationArt.Canvas(64, 64);
        g.paste(lamps, 0, 0, false);
        // The lamp band fills rows 0..35. The skirt is pasted at y=36 and y=52, and the second
        // paste reaches row 67, past the 64-row canvas.
        skirtFrom(g, skirt, BAND_H);
        return g;
    }

    /** Repeat the skirt band from y0 down to the bottom of the wall. */
    private static void skirtFrom(StationArt.Canvas g,
                                  StationArt.Canvas skirt, int y0) {
        // A 16-row skirt from y0=36 gives pastes at 36 and 52.
        for (int y = y0; y < g.height; y += skirt.height)
            g.paste(skirt, 0, y, false);
    }

    /** A 4-row band of NUKEDGE stacked twice into an 8px lip. */
    private static StationArt.Canvas lip(WadFile wad) {
        StationArt.Canvas band = StationArt.indexed(wad, "NUKEDGE")
                .crop(0, LIP_Y, 64, LIP_H);
        // Gives 64×8: rows 0..3 and 4..7 are both NUKEDGE rows 18..21.
        StationArt.Canvas g = new StationArt.Canvas(64, LIP_H * 2);
        g.paste(band, 0, 0, false);
        g.paste(band, 0, LIP_H, false);
        return g;
    }

    // --- shared mechanics ---

    private static byte[] colormap(WadFile wad) {
        WadFile.Lump l = wad.byName("COLORMAP");
        if (l == null) throw new IllegalStateException("WAD has no COLORMAP");
        return wad.readLump(l);
    }

    /** A 64×64 floor flat as a palette-index canvas (every pixel opaque). */
    private static StationArt.Canvas flatIndexed(WadFile wad, String name) {
        WadFile.Lump l = wad.byName(name);
        // The flat must hold at least 4096 bytes. Bytes past 64×64 are ignored.
        if (l == null || l.size() < 64 * 64)
            throw new IllegalStateException("WAD has no flat " + name);
        byte[] raw = wad.readLump(l);
        StationArt.Canvas g = new StationArt.Canvas(64, 64);
        // The alpha byte makes a palette-0 pixel differ from the int 0 that shade, argb and opaque
        // treat as empty.
        for (int i = 0; i < 64 * 64; i++)
            g.px[i] = 0xFF000000 | raw[i] & 0xFF;
        return g;
    }

    /** Remap palette indices through one COLORMAP light row (pixels that
        are 0 stay 0). */
    private static StationArt.Canvas shade(StationArt.Canvas idx,
                                           byte[] colormap, int level) {
        StationArt.Canvas out = new StationArt.Canvas(idx.width, idx.height);
        for (int i = 0; i < idx.px.length; i++) {
            int p = idx.px[i];
            // Only an int of exactly 0 is skipped. Flats never produce one, because of their alpha
            // byte.
            if (p == 0) continue;
            // Row 10, index 127 reads byte 2687. The colormap must hold at least (level+1)*256
            // bytes.
            out.px[i] = 0xFF000000
                    | colormap[level * 256 + (p & 0xFF)] & 0xFF;
        }
        return out;
    }

    /** Indexed → ARGB through the palette (pixels that are 0 stay 0). */
    private static StationArt.Canvas argb(StationArt.Canvas idx,
                                          int[] palette) {
        StationArt.Canvas out = new StationArt.Canvas(idx.width, idx.height);
        for (int i = 0; i < idx.px.length; i++) {
            int p = idx.px[i];
            if (p == 0) continue;
            // p & 0xFF drops the alpha byte so the palette is indexed 0..255. Alpha is forced back
            // to 255.
            out.px[i] = palette[p & 0xFF] | 0xFF000000;
        }
        return out;
    }

    /** Force every pixel to alpha 255; empty pixels become black. */
    private static StationArt.Canvas opaque(StationArt.Canvas g) {
        for (int i = 0; i < g.px.length; i++)
            g.px[i] = g.px[i] == 0 ? 0xFF000000 : g.px[i] | 0xFF000000;
        return g;
    }
}
