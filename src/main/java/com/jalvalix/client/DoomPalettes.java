package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

/**
 * DOOM's red-out and gold-in as tint vectors, read out of {@code PLAYPAL}.
 *
 * <p>Each palette block is modeled as the base palette blended with one solid color at
 * one alpha, and that pair is fitted per block. Blocks the wad does not carry take the
 * fallback table.
 *
 * <p>Palette 0 is identity: the "off" state, treated as no tint.
 */
public final class DoomPalettes {
    public static final int PALETTES = 14;
    /** The damage ramp: NUMREDPALS blocks starting at STARTREDPALS. */
    public static final int STARTREDPALS = 1;
    public static final int NUMREDPALS = 8;
    /** The pickup gold: NUMBONUSPALS blocks starting at STARTBONUSPALS. */
    public static final int STARTBONUSPALS = 9;
    public static final int NUMBONUSPALS = 4;
    /** The radiation suit's green tint. */
    public static final int RADIATIONPAL = 13;

    private static final int ENTRIES = 256;
    private static final int BYTES = ENTRIES * 3;
    /** Alpha scan resolution: the fitted alpha carries 1/200 resolution. */
    private static final double ALPHA_STEP = 1.0 / 200;

    /**
     * One palette block's fitted tint.
     *
     * @param palette the palette number, 0..13
     * @param argb    the tint as 0xAARRGGBB; 0 for the identity palette 0
     * @param alpha   the alpha, 0..1
     * @param residual the mean absolute error of the fit over all 256 colors x 3 channels
     *                (0..255 channel scale); 0 for palette 0
     * @param fitted  true when carried by PLAYPAL, false for the fallback table
     */
    public record Fit(int palette, int argb, double alpha, double residual, boolean fitted) {
        public int rgb() {
            return argb & 0x00FFFFFF;
        }
    }

    private static final int[] FALLBACK = new int[PALETTES];

    static {
        // Red ramp: pure red at alpha k/9.
        for (int k = 1; k <= NUMREDPALS; k++) {
            // Example: k=1 gives round(28.3) = 28, k=8 gives round(226.7) = 227.
            int alpha = Math.round(255f * k / (NUMREDPALS + 1));
            FALLBACK[STARTREDPALS + k - 1] = (alpha << 24) | 0xFF0000;
        }
        // Bonus gold at alpha k/8.
        for (int k = 1; k <= NUMBONUSPALS; k++) {
            // Example: k=1 gives round(31.875) = 32, k=4 gives 255, fully opaque.
            int alpha = Math.round(255f * k / 8f);
            FALLBACK[STARTBONUSPALS + k - 1] = (alpha << 24) | 0x00D7BA45;
        }
        FALLBACK[RADIATIONPAL] = 0x2004FF04;
    }

    private DoomPalettes() {
    }

    /**
     * The palette's tint, or 0 for palette 0 and out-of-range ids. Read off the last
     * {@link #build} when there was one, else the fallback table.
     */
    public static int tint(int palette) {
        // Palette 0 and out-of-range ids both mean no tint.
        if (palette <= 0 || palette >= PALETTES) {
            return 0;
        }
        // The volatile field is read once, so a clear between the null check and the index cannot
        // cause a null dereference.
        Fit[] f = fits;
        return f == null ? FALLBACK[palette] : f[palette].argb();
    }

    /** The last {@link #build}'s fits, or null before the first build. */
    public static Fit[] fits() {
        return fits;
    }

    /** Back to the unbuilt state. */
    public static void clear() {
        fits = null;
    }

    /**
     * Volatile, so build and clear publish a whole array at once to readers on other threads.
     */
    private static volatile Fit[] fits;

    /** Fit every block carried by the wad's PLAYPAL (all 14, or fewer) and keep the result. */
    public static Fit[] build(WadFile wad) {
        WadFile.Lump lump = wad.byName("PLAYPAL");
        // With no PLAYPAL, carried is 0: every block takes the fallback and palette 0 is marked
        // not fitted.
        byte[] raw = lump == null ? new byte[0] : wad.readLump(lump);
        // Counts only whole 768-byte blocks, capped at 14; a partial trailing block is ignored.
        int carried = Math.min(PALETTES, raw.length / BYTES);

        Fit[] out = new Fit[PALETTES];
        // Palette 0's argb stays 0: identity, no tint.
        out[0] = new Fit(0, 0, 0, 0, carried > 0);
        // base is null only when carried is 0, and then fit is never called.
        int[] base = carried > 0 ? palette(raw, 0) : null;
        for (int i = 1; i < PALETTES; i++) {
            out[i] = i < carried
                ? fit(i, base, palette(raw, i))
                : new Fit(i, FALLBACK[i], (FALLBACK[i] >>> 24) / 255.0, 0, false);
        }
        fits = out;
        return out;
    }

    private static int[] palette(byte[] raw, int index) {
        int[] out = new int[BYTES];
        for (int j = 0; j < BYTES; j++) {
            // Masked to 0..255; Java bytes are signed.
            out[j] = raw[index * BYTES + j] & 0xFF;
        }
        return out;
    }

    /**
     * Fit one palette: scan alpha over the base palette, solve the flat tint per channel
     * in closed form (least squares), keep the best residual. Alpha 1/200 steps; the tint
     * rounds to the nearest byte, and the reported alpha and residual are re-measured
     * against the rounded tint.
     */
    public static Fit fit(int palette, int[] base, int[] target) {
        double bestErr = Double.MAX_VALUE;
        double bestA = 0;
        double[] bestC = new double[3];
        double[] c = new double[3];
        // Starts at step 1 so a is never 0 (the solve divides by a), running 0.005..1.0; the
        // epsilon keeps step 200 despite float rounding.
        for (int step = 1; step * ALPHA_STEP <= 1.0 + 1e-9; step++) {
            double a = step * ALPHA_STEP;
            for (int ch = 0; ch < 3; ch++) {
                double sum = 0;
                for (int e = 0; e < ENTRIES; e++) {
                    sum += target[e * 3 + ch] - (1 - a) * base[e * 3 + ch];
                }
                // The least-squares flat color: mean over entries of (target - (1 - a) * base) /
                // a, clamped to a byte.
                c[ch] = Math.max(0, Math.min(255, sum / (ENTRIES * a)));
            }
            double err = 0;
            for (int e = 0; e < ENTRIES; e++) {
                for (int ch = 0; ch < 3; ch++) {
                    double d = (1 - a) * base[e * 3 + ch] + a * c[ch] - target[e * 3 + ch];
                    err += d * d;
                }
            }
            // Strict less-than: on a tie the smaller alpha wins.
            if (err < bestErr) {
                bestErr = err;
                bestA = a;
                System.arraycopy(c, 0, bestC, 0, 3);
            }
        }

        // Round to bytes, then measure against the rounded values.
        int a8 = Math.max(1, (int) Math.round(bestA * 255));
        int r = (int) Math.round(bestC[0]);
        int g = (int) Math.round(bestC[1]);
        int b = (int) Math.round(bestC[2]);
        double a = a8 / 255.0;
        int[] rgb = {r, g, b};
        double abs = 0;
        for (int e = 0; e < ENTRIES; e++) {
            for (int ch = 0; ch < 3; ch++) {
                abs += Math.abs((1 - a) * base[e * 3 + ch] + a * rgb[ch] - target[e * 3 + ch]);
            }
        }
        // The scan minimized squared error, but the reported residual is the mean absolute error
        // per channel.
        return new Fit(palette, (a8 << 24) | (r << 16) | (g << 8) | b, a, abs / (ENTRIES * 3), true);
    }

}
