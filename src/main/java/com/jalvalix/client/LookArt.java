package com.jalvalix.client;

import com.jalvalix.wad.Patch;
import com.jalvalix.wad.WadFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The DOOM look's atlas pieces: the PLAYPAL swatch, the COLORMAP shade ramp,
 * a packed 32x32x32 RGB lookup table, and every sky found in the client's
 * wads, each with a thumbnail.
 */
public final class LookArt {

    // Atlas piece names.
    public static final String PLAYPAL = "look/playpal";
    public static final String COLORMAP = "look/colormap";
    public static final String LUT = "look/lut";

    /** A sky's thumbnail size, as it paints in the list. */
    public static final int THUMB_W = 96;
    public static final int THUMB_H = 36;

    /** Most skies taken from all wads together. */
    public static final int MAX_SKIES = 64;
    /** Below these a lump is too small to be a sky. */
    private static final int MIN_SKY_W = 128;
    private static final int MIN_SKY_H = 64;

    /** The lookup table's steps per colour channel. */
    public static final int LUT_STEPS = 32;

    /** How many COLORMAP shade tables are used, each 256 indices of PLAYPAL. */
    public static final int COLORMAP_LEVELS = 32;

    /** One sky found in a wad, with the names of its atlas pieces. */
    public record Sky(String key, String wad, String lump, int index) {
        public String piece() {
            return "look/sky" + index;
        }

        public String thumb() {
            return "look/thumb" + index;
        }
    }

    /** A wad and the file it was read from. */
    public record Source(String file, WadFile wad) {}

    /** The skies from the last scan, in atlas order. */
    private static volatile List<Sky> skies = List.of();

    /** How many wads gave at least one sky. */
    private static volatile int wads;

    private LookArt() {}

    /** The active wad's PLAYPAL swatch, its colormap ramp and the RGB lookup table. */
    public static Map<String, StationArt.Piece> build(WadFile wad, int[] pal) {
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();
        // A 256x1 strip, one pixel per palette index; cloned so later changes to the caller's
        // array do not reach the piece.
        out.put(PLAYPAL, new StationArt.Piece(256, 1, pal.clone()));

        WadFile.Lump cm = wad.byName("COLORMAP");
        if (cm == null) {
            throw new IllegalStateException("WAD has no COLORMAP");
        }
        byte[] colormap = wad.readLump(cm);
        // 32 tables of 256 bytes need at least 8192 bytes; any bytes past that are ignored.
        if (colormap.length < COLORMAP_LEVELS * 256) {
            throw new IllegalStateException("COLORMAP is " + colormap.length + " bytes");
        }
        // A 256x32 swatch: row level is PLAYPAL through shade table level.
        int[] shaded = new int[256 * COLORMAP_LEVELS];
        for (int level = 0; level < COLORMAP_LEVELS; level++) {
            for (int i = 0; i < 256; i++) {
                // The mask undoes Java's signed byte, so stored index 200 reads 200 and not -56.
                shaded[level * 256 + i] = pal[colormap[level * 256 + i] & 0xFF];
            }
        }
        out.put(COLORMAP, new StationArt.Piece(256, COLORMAP_LEVELS, shaded));
        // Laid out 1024 wide and 32 high: row b holds the 32 green blocks side by side, each 32
        // reds wide, matching the index (b * 32 + g) * 32 + r.
        out.put(LUT, new StationArt.Piece(LUT_STEPS * LUT_STEPS, LUT_STEPS, lut(pal)));
        return out;
    }

    /** The skies from the last scan, in order. */
    public static List<Sky> skies() {
        return skies;
    }

    /** How many skies were found, and in how many wads. */
    public static int skyCount() {
        return skies.size();
    }

    public static int wadCount() {
        return wads;
    }

    /** The sky at that index, wrapping around, or null if there are none. */
    public static Sky sky(int index) {
        List<Sky> all = skies;
        // floorMod wraps negative indexes too: with 5 skies, -1 gives the last and 7 gives index
        // 2.
        return all.isEmpty() ? null : all.get(Math.floorMod(index, all.size()));
    }

    /** The index of the sky with that key, or -1 if none has it. */
    public static int indexOf(String key) {
        List<Sky> all = skies;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).key().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans every wad for SKY and RSKY lumps that decode as patches of at
     * least sky size, and returns each as an atlas piece plus a thumbnail.
     * The same picture is kept once; at most MAX_SKIES are taken.
     */
    public static Map<String, StationArt.Piece> skies(List<Source> sources, int[] fallbackPal) {
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();
        List<Sky> found = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        int fromWads = 0;
        for (Source source : sources) {
            // A wad without its own palette uses the fallback.
            int[] pal = source.wad().palette() != null ? source.wad().palette() : fallbackPal;
            String label = label(source.file());
            boolean any = false;
            for (WadFile.Lump lump : source.wad().lumps()) {
                String name = lump.name();
                // 8 bytes is a patch header's width, height and two offsets, so anything shorter
                // cannot decode.
                if (!(name.startsWith("SKY") || name.startsWith("RSKY")) || lump.size() < 8) {
                    continue;
                }
                // This ends only the current wad's lumps; every later wad also stops here at its
                // first sky-named lump.
                if (found.size() >= MAX_SKIES) {
                    break;
                }
                // A lump named like a sky need not be a patch.
                Patch p;
                try {
                    p = Patch.decode(source.wad().readLump(lump), pal);
                } catch (RuntimeException notAPatch) {
                    continue;
                }
                if (p.width < MIN_SKY_W || p.height < MIN_SKY_H) {
                    continue;
                }
                // The same picture shipped in several wads counts once.
                long fingerprint = (((long) Arrays.hashCode(p.argb)) << 16)
                        ^ ((long) p.width << 8) ^ p.height;
                if (!seen.add(fingerprint)) {
                    continue;
                }
                Sky sky = new Sky(
                        source.file().toLowerCase(Locale.ROOT) + ":" + name, label, name, found.size());
                found.add(sky);
                out.put(sky.piece(), new StationArt.Piece(p.width, p.height, p.argb));
                out.put(sky.thumb(), thumb(p));
                any = true;
            }
            if (any) {
                fromWads++;
            }
        }
        // Published in one volatile write. Readers copy the field to a local first, so each call
        // sees a single list.
        skies = List.copyOf(found);
        wads = fromWads;
        return out;
    }

    /** Forgets every sky found. */
    public static void clearSkies() {
        skies = List.of();
        wads = 0;
    }

    /** A short display name for a wad file, at most ten characters. */
    static String label(String file) {
        // Example: "doom2_v19.wad" becomes "DOOM2_V19", then "DOOM2", then "DOOM 2".
        String s = file.toUpperCase(Locale.ROOT);
        int dot = s.lastIndexOf('.');
        // A dot at position 0 is kept, so a name that starts with a dot is not cut to nothing.
        if (dot > 0) {
            s = s.substring(0, dot);
        }
        // Cut before '_', '-' or ' '.
        int sub = s.indexOf('_');
        // Same rule as the dot: a separator at position 0 leaves the name whole.
        if (sub > 0) {
            s = s.substring(0, sub);
        }
        sub = s.indexOf('-');
        if (sub > 0) {
            s = s.substring(0, sub);
        }
        sub = s.indexOf(' ');
        if (sub > 0) {
            s = s.substring(0, sub);
        }
        // A trailing digit after a letter is spaced off: DOOM2 reads DOOM 2.
        if (s.length() > 1 && Character.isDigit(s.charAt(s.length() - 1))
                && Character.isLetter(s.charAt(s.length() - 2))) {
            s = s.substring(0, s.length() - 1) + " " + s.charAt(s.length() - 1);
        }
        // The digit spacing runs before this cut, so the added space counts toward the ten
        // characters.
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    /**
     * A sky thumbnail: every second pixel, starting 28 rows down, clamped to
     * the picture; transparent pixels become opaque black.
     */
    private static StationArt.Piece thumb(Patch p) {
        int[] out = new int[THUMB_W * THUMB_H];
        for (int y = 0; y < THUMB_H; y++) {
            for (int x = 0; x < THUMB_W; x++) {
                // The thumbnail samples 192x72 source pixels from row 28 down. On a 128x64 sky,
                // columns past 127 and rows past 63 repeat the edge.
                int sx = Math.min(p.width - 1, x * 2);
                int sy = Math.min(p.height - 1, 28 + y * 2);
                int c = p.argb[sy * p.width + sx];
                // A zero pixel is the patch's transparent value here.
                out[y * THUMB_W + x] = c == 0 ? 0xFF000000 : c;
            }
        }
        return new StationArt.Piece(THUMB_W, THUMB_H, out);
    }

    /**
     * A 32x32x32 RGB table mapping each colour to its nearest PLAYPAL index,
     * stored as a grey ARGB value, so one atlas lookup finds a pixel's index.
     */
    private static int[] lut(int[] pal) {
        int n = LUT_STEPS;
        int[] out = new int[n * n * n];
        for (int b = 0; b < n; b++) {
            for (int g = 0; g < n; g++) {
                for (int r = 0; r < n; r++) {
                    // Spreads the 32 steps over 0..255: step 31 gives 255, step 16 gives 131.
                    int rr = r * 255 / (n - 1);
                    int gg = g * 255 / (n - 1);
                    int bb = b * 255 / (n - 1);
                    int best = 0;
                    int bestD = Integer.MAX_VALUE;
                    for (int i = 0; i < 256; i++) {
                        int c = pal[i];
                        int dr = ((c >> 16) & 0xFF) - rr;
                        int dg = ((c >> 8) & 0xFF) - gg;
                        int db = (c & 0xFF) - bb;
                        int d = dr * dr + dg * dg + db * db;
                        // The strict comparison keeps the lowest index when two palette colours
                        // are equally near.
                        if (d < bestD) {
                            bestD = d;
                            best = i;
                        }
                    }
                    // Opaque, the palette index in every channel.
                    out[(b * n + g) * n + r] = 0xFF000000 | (best << 16) | (best << 8) | best;
                }
            }
        }
        return out;
    }
}
