package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

/**
 * Builds the medbay block's model art: the pad, the housing, the posts, the leaves, the
 * console and the readout.
 * <p>
 * Each tier gets the same set of textures cut from the same WAD lumps; only the palette
 * mapping differs.
 *
 * @see StationArt
 */
public final class MedbayArt {

    /** Common prefix of every texture name this class produces. */
    public static final String PREFIX = "block/medbay_";

    /** Palette index of the leaf lamp; each tier replaces it with its own {@link Tier#led}. */
    private static final int LED = 118;

    /**
     * The two texture sets, built from the same source lumps.
     */
    private enum Tier {
        /** Mapped onto the WAD's green ramp. */
        BASIC("basic", MedbayArt::green, 112, 127, LED),
        /** Source colours kept as they are. */
        NETHERITE("netherite", IntUnaryOperator.identity(), 192, 207, 198);

        /** Suffix on the texture names. */
        final String name;
        /** Palette mapping applied to the metal textures. */
        final IntUnaryOperator map;
        /** First and last palette index of the ramp the pad is mapped onto. */
        final int rampLo, rampHi;
        /** Palette index the leaf lamp is drawn in. */
        final int led;

        /** Defines a tier. */
        Tier(String name, IntUnaryOperator map, int rampLo, int rampHi, int led) {
            this.name   = name;
            this.map    = map;
            this.rampLo = rampLo;
            this.rampHi = rampHi;
            this.led    = led;
        }
    }

    /** Not instantiable. */
    private MedbayArt() {}

    /**
     * Cuts every medbay block texture out of the WAD and colours it with {@code palette}.
     *
     * @param wad     the WAD
     * @param palette the target palette
     * @return texture name → piece, per tier where the art differs
     */
    public static Map<String, StationArt.Piece> build(WadFile wad, int[] palette) {
        // Insertion order is kept, so the textures come out tier by tier in build order, then the
        // shared ones.
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();

        StationArt.Canvas shawn    = StationArt.indexed(wad, "AG128_1");
        StationArt.Canvas spcdoor  = StationArt.indexed(wad, "DOOR15_3");
        StationArt.Canvas doortrak = StationArt.indexed(wad, "DOORTRAK");
        StationArt.Canvas support  = StationArt.indexed(wad, "SUPPORT2");
        StationArt.Canvas step06   = StationArt.indexed(wad, "STEP06");
        StationArt.Canvas metal    = StationArt.indexed(wad, "WALL47_1");
        StationArt.Canvas comp04   = StationArt.indexed(wad, "COMP04_1");
        StationArt.Canvas media    = StationArt.indexed(wad, "MEDIA0");
        StationArt.Canvas floor    = flat(wad, "FLOOR1_7");
        StationArt.Canvas cons     = flat(wad, "CONS1_1");
        // Post lamps: green for the basic tier, blue for netherite.
        StationArt.Canvas lampGreen = StationArt.indexed(wad, "SW4S1").crop(8, 8, 8, 8);
        StationArt.Canvas lampBlue  = StationArt.indexed(wad, "BLITA0").crop(0, 0, 8, 8);
        // The console panel, turned a quarter.
        StationArt.Canvas console = rot90(cons.crop(14, 17, 32, 24));

        // The step strip stacked twice into a 32x16 band.
        StationArt.Canvas step4 = new StationArt.Canvas(32, 16);
        // The second copy starts at y=8, so the band is the strip's top 8 rows twice over.
        step4.paste(step06, 0, 0, true);
        step4.paste(step06, 0, 8, true);
        // The door track turned to run across. Its width is DOORTRAK's height, so the 128-wide
        // crops below need DOORTRAK to be at least 128 tall.
        StationArt.Canvas trakAcross = rot90(doortrak);
        // The 6x6 cross is scaled to 24x24 and shared by both tiers. It is pasted after the ramp
        // mapping, so its colours are never remapped.
        StationArt.Canvas cross4     = up4(cross(media));

        for (Tier t : Tier.values()) {
            String tag = "_" + t.name;

            // The pad: the floor flat mapped onto the tier's ramp, tiled, with the cross on it.
            StationArt.Canvas plate = tile(plateFlat(floor, t.rampLo, t.rampHi), 64, 128);
            // This centres the 24x24 cross: (64-24)/2 = 20 across and (128-24)/2 = 52 down.
            plate.paste(cross4, 20, 52, true);
            out.put(PREFIX + "plate" + tag, colour(plate, palette));

            // The two top faces of the housing.
            StationArt.Canvas topW = map(shawn.crop(0, 0, 32, 128), t.map);
            // The track sits at x=24 here and at x=0 on the east face, so the two faces are mirror
            // layouts.
            topW.paste(doortrak, 24, 0, true);
            out.put(PREFIX + "housing_top_w" + tag, colour(topW, palette));

            // The east face also carries the console.
            StationArt.Canvas topE = map(shawn.crop(0, 0, 32, 128), t.map);
            topE.paste(doortrak, 0, 0, true);
            // The turned console is 24x32, so at x=8 it ends flush with the face's right edge
            // (8+24 = 32).
            topE.paste(console, 8, 76, true);
            out.put(PREFIX + "housing_top_e" + tag, colour(topE, palette));

            // Two 64-wide copies make 128. The 64x16 computer strip at x=32 sits centred:
            // (128-64)/2.
            StationArt.Canvas outer = tile(map(shawn.crop(0, 0, 64, 16), t.map), 128, 16);
            outer.paste(comp04.crop(0, 0, 64, 16), 32, 0, true);
            out.put(PREFIX + "housing_outer" + tag, colour(outer, palette));

            // Same stripe, with a strip of the door track across it.
            StationArt.Canvas inner = tile(map(shawn.crop(0, 0, 64, 16), t.map), 128, 16);
            // A 4-row strip of the crossways track laid over rows 8..11.
            inner.paste(trakAcross.crop(0, 2, 128, 4), 0, 8, true);
            out.put(PREFIX + "housing_inner" + tag, colour(inner, palette));

            out.put(PREFIX + "housing_end" + tag,
                    colour(map(shawn.crop(0, 0, 32, 16), t.map), palette));

            // The post side with the tier's lamp inlaid; the lamp itself is not recoloured.
            StationArt.Canvas post = support.crop(2, 0, 16, 32);
            // The 8x8 lamp is centred on the 16x32 side: (16-8)/2 = 4 and (32-8)/2 = 12.
            post.paste(t == Tier.BASIC ? lampGreen : lampBlue, 4, 12, true);
            out.put(PREFIX + "post_side" + tag, colour(post, palette));

            IntUnaryOperator led = i -> i == LED ? t.led : i;   // Swaps the lamp index for the tier's own.
            // led runs after t.map, so it sees mapped indices. For BASIC, t.led equals LED and the
            // swap changes nothing.
            out.put(PREFIX + "leaf_l" + tag,
                    colour(map(map(spcdoor.crop(0, 0, 32, 128), t.map), led), palette));
            // The flip comes before the mapping. Both work per pixel, so their order doesn't
            // change the result.
            out.put(PREFIX + "leaf_r" + tag,
                    colour(map(map(flipX(spcdoor.crop(0, 0, 32, 128)), t.map), led), palette));
        }

        // These textures are the same for every tier: no tier map, one copy each, no tier suffix.
        out.put(PREFIX + "post_top",  colour(shawn.crop(16, 0, 16, 16), palette));
        // The 32x16 band repeated four times across 128.
        out.put(PREFIX + "slab_side", colour(tile(step4, 128, 16), palette));
        out.put(PREFIX + "rail_top",  colour(trakAcross.crop(0, 0, 64, 8), palette));
        // The lower half of the band, repeated twice across 64.
        out.put(PREFIX + "rail_side", colour(tile(step4.crop(0, 8, 32, 8), 64, 8), palette));
        out.put(PREFIX + "leaf_edge", colour(trakAcross.crop(0, 0, 128, 8), palette));
        out.put(PREFIX + "leaf_under", colour(metal.crop(0, 0, 32, 128), palette));
        out.put(PREFIX + "console",   colour(console, palette));
        out.put(PREFIX + "readout",   colour(comp04.crop(16, 0, 32, 8), palette));
        return out;
    }

    // --- colouring -------------------------------------------------------------------------

    /**
     * The basic tier's palette mapping: indices 96..111 go onto 115..127 and 80..95 onto
     * 112..115; every other index is kept.
     */
    private static int green(int i) {
        // Sixteen source indices go onto 13 steps: 96 → 115, 100 → 115+52/16 = 118, 111 →
        // 115+195/16 = 127.
        if (i >= 96 && i <= 111) return 115 + (i - 96) * (128 - 115) / 16;
        // Four sources per step: 80..83 → 112 up to 92..95 → 115. 115 is also the first step of
        // the upper range.
        if (i >= 80 && i <= 95) return 112 + (i - 80) * 4 / 16;
        return i;
    }

    // --- textures --------------------------------------------------------------------------

    /**
     * The floor flat mapped onto the ramp {@code lo..hi}: indices 169..189 are spread over the
     * ramp, 45 and 47 become its brightest step, the rest stay.
     */
    private static StationArt.Canvas plateFlat(StationArt.Canvas floor, int lo, int hi) {
        // This is 16 for both tiers (112..127 and 192..207).
        int len = hi - lo + 1;
        return map(floor, i -> {
            // 21 source indices are spread over len steps. With len 16, 179 → lo+160/21 = lo+7 and
            // 189 → lo+15 = hi.
            if (i >= 169 && i <= 189) return lo + Math.min(len - 1, (i - 169) * len / 21);
            if (i == 45 || i == 47) return hi;
            return i;
        });
    }

    /**
     * The cross cut out of MEDIA0: a 6x6 crop keeping only palette indices 117..120.
     */
    private static StationArt.Canvas cross(StationArt.Canvas media) {
        StationArt.Canvas g = media.crop(11, 4, 6, 6);
        for (int i = 0; i < g.px.length; i++) {
            int idx = g.px[i] & 0xff;
            // Zero marks transparency. Opaque pixels outside 117..120 are cleared to transparent
            // as well.
            if (g.px[i] == 0 || idx < 117 || idx > 120) g.px[i] = 0;
        }
        return g;
    }

    /** A new canvas with {@code f} mapped over every opaque pixel's palette index. */
    private static StationArt.Canvas map(StationArt.Canvas src, IntUnaryOperator f) {
        StationArt.Canvas g = new StationArt.Canvas(src.width, src.height);
        for (int i = 0; i < src.px.length; i++) {
            // Zero means transparent, and opaque pixels carry alpha 0xff, so index 0 stays visible
            // as 0xff000000. f must return 0..255, because colour reads only the low byte.
            g.px[i] = src.px[i] == 0 ? 0 : (0xff000000 | f.applyAsInt(src.px[i] & 0xff));
        }
        return g;
    }

    /** {@code src} repeated to fill {@code w}x{@code h}. */
    private static StationArt.Canvas tile(StationArt.Canvas src, int w, int h) {
        StationArt.Canvas g = new StationArt.Canvas(w, h);
        for (int y = 0; y < h; y += src.height) {
            // A source zero pixels wide or high never advances these loops.
            for (int x = 0; x < w; x += src.width) g.paste(src, x, y, true);
        }
        return g;
    }

    /** Rotates 90 degrees clockwise. */
    private static StationArt.Canvas rot90(StationArt.Canvas src) {
        StationArt.Canvas g = new StationArt.Canvas(src.height, src.width);  // (x,y) → (sh-1-y, x)
        for (int y = 0; y < src.height; y++) {
            for (int x = 0; x < src.width; x++) {
                // g.width is src.height. A 32x24 source gives a 24x32 result, and source (0,0)
                // lands at (23,0).
                g.px[x * g.width + (src.height - 1 - y)] = src.px[y * src.width + x];
            }
        }
        return g;
    }

    /** Mirrors a source about X. */
    private static StationArt.Canvas flipX(StationArt.Canvas src) {
        StationArt.Canvas g = new StationArt.Canvas(src.width, src.height);
        for (int y = 0; y < src.height; y++) {
            for (int x = 0; x < src.width; x++) {
                // Rows stay put; column x moves to width-1-x.
                g.px[y * src.width + (src.width - 1 - x)] = src.px[y * src.width + x];
            }
        }
        return g;
    }

    /** {@code src} scaled 4x by pixel repetition. */
    private static StationArt.Canvas up4(StationArt.Canvas src) {
        StationArt.Canvas g = new StationArt.Canvas(src.width * 4, src.height * 4);
        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                g.px[y * g.width + x] = src.px[(y / 4) * src.width + (x / 4)];
            }
        }
        return g;
    }

    /** A 64x64 flat as palette indices. */
    private static StationArt.Canvas flat(WadFile wad, String name) {
        WadFile.Lump lump = wad.byName(name);
        // A flat is 64x64 bytes, one palette index each. Shorter lumps are refused, and bytes past
        // 4096 are ignored.
        if (lump == null || lump.size() < 4096) throw new IllegalStateException("WAD has no flat " + name);
        byte[] raw = wad.readLump(lump);
        StationArt.Canvas g = new StationArt.Canvas(64, 64);
        // Every flat pixel is opaque, index 0 included.
        for (int i = 0; i < 4096; i++) g.px[i] = 0xff000000 | (raw[i] & 0xff);
        return g;
    }

    /** An indexed canvas as an ARGB piece in {@code palette}; empty pixels stay transparent. */
    private static StationArt.Piece colour(StationArt.Canvas src, int[] palette) {
        int[] argb = new int[src.px.length];
        // Only the low byte indexes palette, so palette needs an entry for every index that
        // occurs.
        for (int i = 0; i < argb.length; i++) argb[i] = src.px[i] == 0 ? 0 : palette[src.px[i] & 0xff];
        return new StationArt.Piece(src.width, src.height, argb);
    }
}
