package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The manual screen's art from the wad: menu patches, mirrored skulls and a
 * flat, as atlas pieces.
 */
public final class ManualArt {

    /**
     * Insertion order fixes the order in which pieces are built and put. Every key must start with
     * "manual/".
     */
    public static final Map<String, String> PATCHES = new LinkedHashMap<>();
    public static final Map<String, String> FLATS;

    static {
        PATCHES.put("manual/logo", "M_DOOM");
        PATCHES.put("manual/skull1", "M_SKULL1");
        PATCHES.put("manual/skull2", "M_SKULL2");
        PATCHES.put("manual/therml", "M_THERML");
        PATCHES.put("manual/thermm", "M_THERMM");
        PATCHES.put("manual/thermr", "M_THERMR");
        PATCHES.put("manual/thermo", "M_THERMO");
        // Map.of makes the flat table fixed.
        FLATS = Map.of("manual/nukage", "NUKAGE1");
    }

    /** The pieces the manual cannot be drawn without. */
    static final List<String> REQUIRED = List.of("manual/logo", "manual/skull1",
            "manual/skull1_back", "manual/nukage");

    private ManualArt() {}

    /** Every patch and flat as a piece; each skull also gets a mirrored "_back" copy. */
    public static Map<String, StationArt.Piece> build(WadFile wad, int[] palette) {
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : PATCHES.entrySet()) {
            StationArt.Canvas c = StationArt.patch(wad, palette, e.getValue());
            out.put(e.getKey(), c.piece());
            // The prefix matches both skulls, which is where REQUIRED's "manual/skull1_back" comes
            // from.
            if (e.getKey().startsWith("manual/skull")) {
                out.put(e.getKey() + "_back", mirrored(c).piece());
            }
        }
        for (Map.Entry<String, String> e : FLATS.entrySet()) {
            out.put(e.getKey(), flat(wad, palette, e.getValue()));
        }
        return out;
    }

    /** A canvas flipped left to right. */
    static StationArt.Canvas mirrored(StationArt.Canvas in) {
        StationArt.Canvas out = new StationArt.Canvas(in.width, in.height);
        for (int y = 0; y < in.height; y++) {
            for (int x = 0; x < in.width; x++) {
                // Column 0 takes the source's last column, width - 1.
                out.px[y * in.width + x] = in.px[y * in.width + (in.width - 1 - x)];
            }
        }
        return out;
    }

    /** A 64x64 flat through the palette. */
    static StationArt.Piece flat(WadFile wad, int[] palette, String name) {
        WadFile.Lump lump = wad.byName(name);
        // A flat needs 4096 bytes, one palette index per pixel; bytes past that are ignored.
        if (lump == null || lump.size() < 64 * 64) {
            throw new IllegalStateException(name + " is not a flat");
        }
        byte[] raw = wad.readLump(lump);
        int[] argb = new int[64 * 64];
        for (int i = 0; i < argb.length; i++) {
            // Masked so indices 128..255 are not read as negative.
            argb[i] = palette[raw[i] & 0xFF];
        }
        return new StationArt.Piece(64, 64, argb);
    }

    /** Whether the manual's pieces, font, bar and sprites are all loaded. */
    public static boolean available() {
        Map<String, DoomWad.Image> gui = DoomWad.gui();
        for (String piece : REQUIRED) {
            if (!gui.containsKey(piece)) {
                return false;
            }
        }
        // Font, bar and sprites come from outside this class, so they are checked separately from
        // REQUIRED.
        return MarineScreenPaint.available() && gui.containsKey("font/gold")
                && gui.containsKey("bar/full") && DoomSprites.loaded();
    }
}
