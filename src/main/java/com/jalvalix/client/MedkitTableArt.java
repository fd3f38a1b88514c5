package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the medkit table's block textures from WAD art: the crate side, front
 * and band, the floor flats, the door track, the post, the monitor plain and lit,
 * the 32 px medikit and the lamps.
 */
public final class MedkitTableArt {
    private MedkitTableArt() {}

    public static final String PREFIX = "block/medkit_table_";

    /** The green cross in {@code MEDIA0}: a 6 px square at (11, 4), scaled 3x. */
    private static final int CROSS_U = 11, CROSS_V = 4, CROSS_SIZE = 6, CROSS_SCALE = 3;
    /** Where the scaled cross sits on the crate side. */
    private static final int CROSS_X = 35, CROSS_Y = 21;
    /** The green-ramp band
     *  ({@link StationArt#canonical}). */
    private static final int GREEN_LO = 112, GREEN_HI = 127;

    public static Map<String, StationArt.Piece> build(WadFile wad, int[] pal) {
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();

        StationArt.Canvas crate = crate(wad, pal);
        StationArt.Canvas media = StationArt.patch(wad, pal, "MEDIA0");

        // The crate faces share the plain 64x48 crate.
        StationArt.Canvas plain = cratePlain(crate);
        StationArt.Canvas side = plain.crop(0, 0, 64, 48);
        // The side carries the green cross; the front a panel cut from the crate.
        StationArt.Canvas cross = cross(wad, pal);
        // The 18 x 18 cross at (35, 21) spans x 35 to 52 and y 21 to 38, inside the 64 x 48 side.
        side.paste(cross, CROSS_X, CROSS_Y, true);
        StationArt.Canvas front = plain.crop(0, 0, 64, 48);
        // A 22 x 21 cut from (33, 9) of the crate becomes the front's panel at (10, 9).
        front.paste(crate.crop(33, 9, 22, 21), 10, 9, false);
        // Side and front keep rows 8 to 47, and rows 0 to 7 are baked alone as the band.
        out.put("block/medkit_table_crate_side",
            side.crop(0, 8, 64, 40).piece());
        out.put("block/medkit_table_crate_front",
            front.crop(0, 8, 64, 40).piece());
        out.put("block/medkit_table_crate_band",
            plain.crop(0, 0, 64, 8).piece());
        // Flats and the door track.
        out.put("block/medkit_table_cratop1", flat(wad, pal, "CRATOP1").piece());
        out.put("block/medkit_table_flat20", flat(wad, pal, "FLAT20").piece());
        out.put("block/medkit_table_doortrak", StationArt.patch(wad, pal, "DOORTRAK").piece());
        // The post is a 16 x 16 cut of SUPPORT2.
        out.put("block/medkit_table_post",
            StationArt.patch(wad, pal, "SUPPORT2").crop(2, 8, 16, 16).piece());
        StationArt.Canvas comp = StationArt.patch(wad, pal, "COMP03_5");
        out.put("block/medkit_table_comp03_5", comp.piece());
        // The monitor with MEDIA0 on its screen.
        out.put("block/medkit_table_comp03_5_lit", lit(comp, media, pal).piece());
        StationArt.Canvas pack = new StationArt.Canvas(32, 32);
        pack.paste(media, 0, 0, true);
        out.put("block/medkit_table_medikit32", pack.piece());
        out.put("block/medkit_table_lamp_dark", StationArt.patch(wad, pal, "SW4S0").crop(8, 8, 8, 8).piece());
        out.put("block/medkit_table_lamp_white", StationArt.patch(wad, pal, "WLITA0").crop(0, 0, 8, 8).piece());
        return out;
    }

    /**
     * {@code GCRATEL1} and {@code GCRATER1} side by side on a 64 x 64 canvas.
     */
    private static StationArt.Canvas crate(WadFile wad, int[] pal) {
        StationArt.Canvas g = new StationArt.Canvas(64, 64);
        g.paste(StationArt.patch(wad, pal, "GCRATEL1"), 0, 0, true);
        g.paste(StationArt.patch(wad, pal, "GCRATER1"), 32, 0, true);
        return g;
    }

    private static StationArt.Canvas cratePlain(StationArt.Canvas crate) {
        StationArt.Canvas g = new StationArt.Canvas(64, 48);
        // Crate rows 0 to 31 stay in place, rows 48 to 63 move up to row 32, and rows 32 to 47 are
        // dropped.
        g.paste(crate.crop(0, 0, 64, 32), 0, 0, false);
        g.paste(crate.crop(0, 48, 64, 16), 0, 32, false);
        // A 24 x 8 strip from (32, 24) then covers x 32 to 55 of rows 32 to 39.
        g.paste(crate.crop(32, 24, 24, 8), 32, 32, false);
        return g;
    }

    /** {@code MEDIA0}'s green cross scaled to 18 x 18, in its own colours. */
    private static StationArt.Canvas cross(WadFile wad, int[] pal) {
        StationArt.Canvas media = StationArt.indexed(wad, "MEDIA0");
        int[] canon = StationArt.canonical(pal);
        int side = CROSS_SIZE * CROSS_SCALE;
        StationArt.Canvas g = new StationArt.Canvas(side, side);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++) {
                int p = media.px[(CROSS_V + y / CROSS_SCALE) * media.width
                    + CROSS_U + x / CROSS_SCALE];
                // The canonical index only decides green-ramp membership. The pixel keeps the
                // palette colour of its raw index, unlike MedkitArt's stepped ramp.
                int idx = canon[p & 0xFF];
                if (p != 0 && idx >= GREEN_LO && idx <= GREEN_HI)
                    g.px[y * side + x] = pal[p & 0xFF];
            }
        return g;
    }

    /** The monitor with its glass blanked, scanlined, and the medikit centred on it. */
    private static StationArt.Canvas lit(StationArt.Canvas comp, StationArt.Canvas media, int[] pal) {
        StationArt.Canvas g = comp.crop(0, 0, comp.width, comp.height);
        // This spans 42 x 22 from (12, 8), the size the centring below uses.
        g.rect(12, 8, 54, 30, pal[0x00]);    // blank the glass
        // Every other row from 9 to 29 gets a scanline in palette entry 0x7F.
        for (int y = 9; y < 30; y += 2)
            g.rect(12, y, 54, y + 1, pal[0x7F]);
        // A 28 px wide sprite lands at x = 12 + 7 = 19, and one wider than 42 starts left of the
        // glass.
        int x = 12 + (42 - media.width) / 2;
        int y = 8 + (22 - media.height) / 2;
        g.paste(media, x, y, true);
        return g;
    }

    private static StationArt.Canvas flat(WadFile wad, int[] pal, String name) {
        WadFile.Lump l = wad.byName(name);
        // A flat is 64 x 64 raw palette indices, 4096 bytes, so shorter lumps are rejected and
        // extra bytes ignored.
        if (l == null || l.size() < 4096)
            throw new IllegalStateException("WAD has no flat " + name);
        byte[] raw = wad.readLump(l);
        StationArt.Canvas g = new StationArt.Canvas(64, 64);
        for (int i = 0; i < 4096; i++) g.px[i] = pal[raw[i] & 0xFF];
        return g;
    }

}
