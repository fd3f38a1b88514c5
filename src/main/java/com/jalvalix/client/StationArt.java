package com.jalvalix.client;

import com.jalvalix.wad.Patch;
import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The armour station's art, built from patches read out of the WAD: the
 * 176×200 panel, its title bar, tabs, process bar and lamps, and the HUD font
 * ({@code STCFN033..STCFN095}) drawn in each colour ramp.
 */
public final class StationArt {

    /** One finished piece: its size and its ARGB pixels. */
    public record Piece(int width, int height, int[] argb) { }

    /** One glyph's place in its strip, and its size. */
    public static final class Glyph {
        public final int x;
        public final int width;
        public final int height;
        Glyph(int x, int width, int height) {
            this.x = x;
            this.width = width;
            this.height = height;
        }
    }

    /** Colour ramps the HUD font is drawn in. */
    public static final List<String> RAMPS = List.of(
            "white", "dim", "dark", "gold", "green", "blue", "red");

    private static final int W = 176;
    private static final int H = 200;

    /**
     * Each byte to itself, opaque, so a patch decoded through it keeps its
     * palette indices.
     */
    private static final int[] IDENTITY = new int[256];
    static {
        // The opaque alpha keeps index 0 from being a zero pixel, so the p != 0 checks skip only
        // pixels that decoded to 0.
        for (int i = 0; i < 256; i++) IDENTITY[i] = 0xFF000000 | i;
    }

    private StationArt() { }

    public static Map<Character, Glyph> glyphs(WadFile wad) {
        // This builds the same layout as build, so the x offsets match the font strips.
        return layout(readFont(wad));
    }

    /**
     * Build every piece the panel is drawn from, keyed by name: one font
     * strip per ramp, the station plate, the tab states, the CRT, the
     * process bar states, the lamps and the armour frames.
     */
    public static Map<String, Piece> build(WadFile wad, int[] palette) {
        Map<String, Piece> out = new LinkedHashMap<>();

        Map<Character, Canvas> font = readFont(wad);
        Map<Character, Glyph> glyphs = layout(font);
        // Palettes can repeat a colour. The ramp test in translate works on the first index
        // holding that colour, so a duplicate still counts as its original index.
        int[] canon = canonical(palette);

        // The font strips go into the map first because the title bar, tabs and process bar read
        // "font/<ramp>" back out of it through PiecePainter. A strip that is not there yet is
        // skipped, and that text is silently left out.
        for (String ramp : RAMPS) {
            out.put("font/" + ramp, strip(font, glyphs, ramp, palette, canon).piece());
        }

        // The source art, read once each; the pieces below are cut from it.
        Canvas shawn = patch(wad, palette, "AG128_1");
        Canvas comp04 = patch(wad, palette, "COMP04_7");
        Canvas comp03 = patch(wad, palette, "COMP03_5");
        Canvas trak = patch(wad, palette, "DOORTRAK");
        // A 7×8 grille from each switch texture: off and on.
        Canvas swOff = patch(wad, palette, "SW4S0").crop(8, 8, 7, 8);
        Canvas swOn = patch(wad, palette, "SW4S1").crop(8, 8, 7, 8);
        Canvas lampBlue = patch(wad, palette, "BLITA0").crop(0, 0, 7, 8);
        Canvas lampWhite = patch(wad, palette, "WLITA0").crop(0, 0, 7, 8);
        Canvas lampDark = trak.crop(0, 0, 7, 8);

        // The armour icons.
        Canvas arm1 = patch(wad, palette, "ARM1A0");
        Canvas arm2 = patch(wad, palette, "ARM2A0");

        // The lighting tables, used to darken the locked tabs.
        byte[] colormap = wad.readLump(lump(wad, "COLORMAP"));

        Canvas plate = plate(shawn, palette);
        titleBar(plate, comp04, palette, out, glyphs);
        // The 162×44 housing covers x 7..168 and y 45..88.
        plate.paste(housing(comp03, StationLayout.MON_W), StationLayout.MON_X, StationLayout.MON_Y, true);

        // A dark band, then three rows of nine slots and one more row below.
        plate.rect(StationLayout.CHAN_X, StationLayout.CHAN_Y, StationLayout.CHAN_X + StationLayout.CHAN_W, StationLayout.CHAN_Y + StationLayout.CHAN_H, palette[0]);

        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                slot(plate, StationLayout.SLOT_X + c * 18, StationLayout.INV_Y + r * 18, palette);
        // Nine 18-wide slots from x 7 end at 169, matching the band. The last row at 180 ends at
        // 198, clear of the bottom bevel.
        for (int c = 0; c < 9; c++) slot(plate, StationLayout.SLOT_X + c * 18, StationLayout.HOT_Y, palette);
        out.put("station/plate", plate.piece());

        // Each tab in three states: raised, sunk, and locked (drawn dark).
        Canvas arm1Shaded = shaded(wad, palette, colormap, "ARM1A0", 16);
        Canvas arm2Shaded = shaded(wad, palette, colormap, "ARM2A0", 16);
        int aw = StationLayout.TAB_ARMOR_W, mw = StationLayout.TAB_MEGA_W;
        out.put("station/tab_armor_up", tab(shawn, palette, out, glyphs, aw, arm1, "ARMOR", "white", false).piece());
        out.put("station/tab_armor_sunk", tab(shawn, palette, out, glyphs, aw, arm1, "ARMOR", "green", true).piece());
        out.put("station/tab_armor_locked", tab(shawn, palette, out, glyphs, aw, arm1Shaded, "ARMOR", "dark", false).piece());
        out.put("station/tab_mega_up", tab(shawn, palette, out, glyphs, mw, arm2, "MEGAARMOR", "white", false).piece());
        out.put("station/tab_mega_sunk", tab(shawn, palette, out, glyphs, mw, arm2, "MEGAARMOR", "blue", true).piece());
        out.put("station/tab_mega_locked", tab(shawn, palette, out, glyphs, mw, arm2Shaded, "MEGAARMOR", "dark", false).piece());

        Canvas crt = new Canvas(StationLayout.CRT_W, StationLayout.CRT_H);
        crt.rect(0, 0, crt.width, crt.height, palette[0]);
        // Odd rows only, 1 to 25, giving 13 scan lines.
        for (int y = 1; y < crt.height; y += 2)
            crt.rect(0, y, crt.width, y + 1, palette[127]);
        out.put("station/crt_clear", crt.piece());

        out.put("station/process_dead", processBar(palette, out, glyphs, swOff, "PROCESS", "dim", false).piece());
        out.put("station/process_ready", processBar(palette, out, glyphs, swOn, "PROCESS", "gold", true).piece());
        out.put("station/process_locked", processBar(palette, out, glyphs, swOff, "LOCKED", "dim", false).piece());

        // The lit grille doubles as the green lamp.
        out.put("station/lamp_green", swOn.piece());
        out.put("station/lamp_blue", lampBlue.piece());
        out.put("station/lamp_white", lampWhite.piece());
        out.put("station/lamp_dark", lampDark.piece());

        // Each armour frame fitted into a 33×24 cell.
        out.put("station/arm1a0", fit(arm1, StationLayout.SPRITE_W, StationLayout.SPRITE_H).piece());
        out.put("station/arm1b0", fit(patch(wad, palette, "ARM1B0"), StationLayout.SPRITE_W, StationLayout.SPRITE_H).piece());
        out.put("station/arm2a0", fit(arm2, StationLayout.SPRITE_W, StationLayout.SPRITE_H).piece());
        out.put("station/arm2b0", fit(patch(wad, palette, "ARM2B0"), StationLayout.SPRITE_W, StationLayout.SPRITE_H).piece());
        return out;
    }

    /**
     * Scale a sprite down to fit a cell, keeping its aspect ratio, centred,
     * and leaving the surround transparent.
     */
    static Canvas fit(Canvas src, int w, int h) {
        Canvas g = new Canvas(w, h);
        if (src.width <= w && src.height <= h) {
            // No upscaling: a sprite that already fits is centred as it is.
            g.paste(src, (w - src.width) / 2, (h - src.height) / 2, true);
            return g;
        }

        // Nearest-neighbour sampling from pixel centres. For example, 40×30 into 33×24 gives scale
        // 0.8 and a 32×24 image at ox 0, and x = 31 samples source column (31.5 / 0.8) = 39.
        double scale = Math.min(w / (double) src.width, h / (double) src.height);
        // The clamps keep rounding from spilling past the cell or collapsing a side to zero.
        int dw = Math.max(1, Math.min(w, (int) Math.round(src.width * scale)));
        int dh = Math.max(1, Math.min(h, (int) Math.round(src.height * scale)));
        int ox = (w - dw) / 2;
        int oy = (h - dh) / 2;
        for (int y = 0; y < dh; y++) {
            int sy = Math.min(src.height - 1, (int) ((y + 0.5) / scale));
            for (int x = 0; x < dw; x++) {
                int sx = Math.min(src.width - 1, (int) ((x + 0.5) / scale));
                int p = src.px[sy * src.width + sx];
                // Only exact-zero pixels are left out here, unlike a masked paste, which tests the
                // alpha byte.
                if (p != 0) g.px[(oy + y) * w + ox + x] = p;
            }
        }
        return g;
    }

    /** The 176×200 panel, tiled edge to edge and then bevelled. */
    static Canvas plate(Canvas shawn, int[] pal) {
        Canvas g = new Canvas(W, H);
        // Tile the texture over the whole panel.
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                g.px[y * W + x] = shawn.px[(y % shawn.height) * shawn.width + x % shawn.width];
        // A black outline, then a one-pixel highlight top-left and shadow
        // bottom-right.
        g.rect(0, 0, W, 1, pal[0]);
        g.rect(0, 0, 1, H, pal[0]);
        g.rect(W - 1, 0, W, H, pal[0]);
        g.rect(0, H - 1, W, H, pal[0]);
        g.rect(1, 1, W - 1, 2, pal[84]);
        g.rect(1, 1, 2, H - 1, pal[84]);
        // The shadow starts one pixel later than the highlight, so the top-right and bottom-left
        // corner pixels keep the highlight.
        g.rect(W - 2, 2, W - 1, H - 1, pal[104]);
        g.rect(2, H - 2, W - 1, H - 1, pal[104]);
        return g;
    }

    /**
     * The title bar: the source's left cap, its single middle column run out
     * across the bar, and its right cap, with the title and "UAC" lettered on it.
     */
    static void titleBar(Canvas g, Canvas src, int[] pal, Map<String, Piece> pieces,
                         Map<Character, Glyph> glyphs) {
        titleBar(g, src, pal, pieces, glyphs, "ARMOR STATION");
    }

    static void titleBar(Canvas g, Canvas src, int[] pal, Map<String, Piece> pieces,
                         Map<Character, Glyph> glyphs, String title) {
        int y = 2, h = 12, x0 = 2, x1 = W - 2;
        // The left cap covers x 2..10, the middle column fills 11..164, and the right cap, taken
        // from source columns 55..63, sits at 165..173.
        Canvas left = src.crop(0, 0, 9, h);
        g.paste(left, x0, y, false);
        Canvas mid = src.crop(9, 0, 1, h);
        for (int x = x0 + 9; x < x1 - 9; x++) g.paste(mid, x, y, false);
        g.paste(src.crop(55, 0, 9, h), x1 - 9, y, false);

        // A dark seam under the bar, then the title across it.
        g.rect(2, 14, W - 2, 15, pal[0]);

        PiecePainter pen = new PiecePainter(pieces, g);
        StationLayout.text(pen, glyphs, "white", title, x0 + 6, y + 2);

        // "UAC", right-aligned at the bar's end.
        StationLayout.text(pen, glyphs, "blue", "UAC",
                x1 - 5 - StationLayout.textWidth(glyphs, "UAC"), y + 2);
    }

    static Canvas housing(Canvas src, int w) {
        // Rows 0-28, row 29 repeated seven times, rows 30-35, then rows 41 and 42.
        int[] rows = new int[44];
        int n = 0;
        for (int r = 0; r < 29; r++) rows[n++] = r;
        for (int i = 0; i < 7; i++) rows[n++] = 29;
        for (int r = 30; r < 36; r++) rows[n++] = r;
        rows[n++] = 41;
        rows[n] = 42;
        // The left 33 columns and the right 31 as they are; the span between
        // repeats source column 33.
        int[] cols = new int[w];
        for (int x = 0; x < w; x++)
            cols[x] = x < 33 ? x : (x < w - 31 ? 33 : x - (w - 64));

        Canvas m = new Canvas(w, rows.length);
        for (int oy = 0; oy < rows.length; oy++)
            for (int ox = 0; ox < w; ox++)
                m.px[oy * w + ox] = src.px[rows[oy] * src.width + cols[ox]];
        return m;
    }

    /** One armour tab: its frame, the sprite, and the label under it. */
    private static Canvas tab(Canvas shawn, int[] pal, Map<String, Piece> pieces,
                              Map<Character, Glyph> glyphs, int w, Canvas sprite,
                              String label, String ramp, boolean sunk) {
        int h = StationLayout.TAB_H;
        Canvas g = new Canvas(w, h);
        if (sunk) {
            well(g, 0, 0, w, h, pal);
        } else {
            raised(g, shawn, 0, 0, w, h, pal);
        }

        // The sprite, fitted into the top 17 rows.
        g.paste(fit(sprite, w, StationLayout.TAB_SPRITE_H), 0, 2, true);

        // The label, centred below the sprite.
        StationLayout.centred(new PiecePainter(pieces, g), glyphs, ramp, label, w / 2, h - 9);
        return g;
    }

    /** The process bar: a well with a grille at each end and the word centred. */
    private static Canvas processBar(int[] pal, Map<String, Piece> pieces,
                                     Map<Character, Glyph> glyphs, Canvas grille,
                                     String word, String ramp, boolean framed) {
        int w = StationLayout.PROC_W, h = StationLayout.PROC_H;
        Canvas g = new Canvas(w, h);
        well(g, 0, 0, w, h, pal);
        // The 164 ring comes first and the black fill inside it second, leaving a one-pixel ring
        // of colour 164. Reversing them would paint over the black.
        if (framed)
            g.rect(1, 1, w - 1, 10, pal[164]);
        if (framed) g.rect(2, 2, w - 2, 9, pal[0]);

        // A grille at each end, inside the well.
        g.paste(grille, 2, 2, false);
        // The 7-wide grille sits at 153..159, mirroring the left one two pixels in from each edge.
        g.paste(grille, w - 9, 2, false);

        StationLayout.centred(new PiecePainter(pieces, g), glyphs, ramp, word, w / 2, 2);
        return g;
    }

    static void slot(Canvas g, int x, int y, int[] pal) {
        // An 18×18 cell: a 17-pixel light edge top-left and a dark edge bottom-right.
        g.rect(x, y, x + 18, y + 18, pal[95]);
        g.rect(x, y, x + 17, y + 1, pal[108]);
        g.rect(x, y, x + 1, y + 17, pal[108]);
        g.rect(x + 1, y + 17, x + 18, y + 18, pal[4]);
        g.rect(x + 17, y + 1, x + 18, y + 18, pal[4]);
    }

    static void well(Canvas g, int x, int y, int w, int h, int[] pal) {
        g.rect(x, y, x + w, y + h, pal[5]);
        g.rect(x + 1, y + 1, x + w - 1, y + h - 1, pal[0]);
        g.rect(x + 1, y + h - 1, x + w, y + h, pal[100]);
        g.rect(x + w - 1, y + 1, x + w, y + h, pal[100]);
        // The black top and left edges go on last, so that side reads as the shadowed rim of the
        // well.
        g.rect(x, y, x + w, y + 1, pal[0]);
        g.rect(x, y, x + 1, y + h, pal[0]);
    }

    private static void raised(Canvas g, Canvas shawn, int x, int y, int w, int h, int[] pal) {
        g.rect(x, y, x + w, y + h, pal[0]);
        for (int fy = 0; fy < h - 2; fy++)
            for (int fx = 0; fx < w - 2; fx++)
                g.px[(y + 1 + fy) * g.width + x + 1 + fx] =
                        shawn.px[(fy % shawn.height) * shawn.width + fx % shawn.width];
        g.rect(x + 1, y + 1, x + w - 1, y + 2, pal[84]);
        g.rect(x + 1, y + 1, x + 2, y + h - 1, pal[84]);
        g.rect(x + w - 2, y + 2, x + w - 1, y + h - 1, pal[104]);
        g.rect(x + 2, y + h - 2, x + w - 1, y + h - 1, pal[104]);
    }

    /** The patch's own palette indices, driven through a diminished-light row. */
    private static Canvas shaded(WadFile wad, int[] pal, byte[] colormap, String name, int level) {
        // This reads the patch in indices, not ARGB, so the lighting row can be looked up by
        // index.
        Canvas idx = indexed(wad, name);
        Canvas out = new Canvas(idx.width, idx.height);
        for (int i = 0; i < idx.px.length; i++) {
            int p = idx.px[i];
            // Each colormap row is 256 bytes, so level 16 starts at byte 4096. For example, index
            // 0x50 reads byte 4176.
            if (p != 0) out.px[i] = pal[colormap[level * 256 + (p & 0xFF)] & 0xFF];
        }
        return out;
    }

    // ---- the font -------------------------------------------------------

    /** {@code STCFN033..STCFN095}, in character order. */
    static Map<Character, Canvas> readFont(WadFile wad) {
        Map<Character, Canvas> font = new LinkedHashMap<>();
        // Codes 33..95 in ascending order. Map order matters because layout places glyphs in that
        // order.
        for (int code = 33; code <= 95; code++) {
            WadFile.Lump lump = wad.byName(String.format("STCFN%03d", code));
            // Absent glyphs leave no gap in the strip, and their characters have no Glyph.
            if (lump == null) continue;
            try {
                font.put((char) code, Canvas.of(Patch.decode(wad.readLump(lump), IDENTITY)));
            } catch (RuntimeException notAPatch) {
                // Lumps that do not decode as patches are skipped.
            }
        }
        return font;
    }

    /** One row, the glyphs side by side in the order they are given. */
    static Map<Character, Glyph> layout(Map<Character, Canvas> font) {
        Map<Character, Glyph> glyphs = new LinkedHashMap<>();
        int x = 0;
        for (Map.Entry<Character, Canvas> e : font.entrySet()) {
            // Each glyph starts where the previous one ended. For example, a first glyph 4 wide
            // puts the second at x 4.
            glyphs.put(e.getKey(), new Glyph(x, e.getValue().width, e.getValue().height));
            x += e.getValue().width;
        }
        return glyphs;
    }

    static Canvas strip(Map<Character, Canvas> font, Map<Character, Glyph> glyphs,
                        String ramp, int[] pal, int[] canon) {
        // The minimums give a 1×1 strip even when no glyph was read.
        int width = 0, height = 1;
        for (Glyph g : glyphs.values()) {
            width = Math.max(width, g.x + g.width);
            height = Math.max(height, g.height);
        }
        Canvas out = new Canvas(Math.max(1, width), height);
        for (Map.Entry<Character, Canvas> e : font.entrySet()) {
            out.paste(translate(e.getValue(), ramp, pal, canon), glyphs.get(e.getKey()).x, 0, true);
        }
        return out;
    }

    /**
     * A glyph in one of the ramp's colours.
     *
     * <p>The "red" ramp keeps the font's own colours. Otherwise pixels whose
     * canonical index lies in 176..191 are moved onto the ramp, indices 45
     * and 47 are drawn black, and every other pixel keeps its colour.
     */
    private static Canvas translate(Canvas glyph, String ramp, int[] pal, int[] canon) {
        Canvas out = new Canvas(glyph.width, glyph.height);
        for (int i = 0; i < glyph.px.length; i++) {
            int p = glyph.px[i];
            if (p == 0) continue;
            int idx = p & 0xFF;
            int c = canon[idx];
            if (ramp.equals("red")) {
                out.px[i] = pal[idx];
                continue;
            }
            // The 16 source steps become n = 0..15. For example, "white" maps n = 15 to 0x5F,
            // while "dim" halves n, so 15 gives 0x67 and two source steps share each shade.
            if (c >= 176 && c <= 191) {
                out.px[i] = pal[rampIndex(ramp, c - 176)];
            } else if (c == '/' || c == '-') {
                out.px[i] = pal[0];
            } else {
                out.px[i] = pal[idx];
            }
        }
        return out;
    }

    /** The palette index for step {@code n} of a ramp. */
    private static int rampIndex(String ramp, int n) {
        return switch (ramp) {
            case "white" -> 0x50 + n;
            case "dim" -> 0x60 + n / 2;
            case "dark" -> 0x68 + n / 2;
            case "gold" -> 0xA0 + n / 2;
            case "green" -> 0x70 + n;
            case "blue" -> 0xC0 + n;
            // "red" never reaches here. Any other name lands on 0xB0 + n, which is the canonical
            // index itself.
            default -> 0xB0 + n;
        };
    }

    /** Maps each palette index to the first index holding the same colour. */
    static int[] canonical(int[] pal) {
        // Index 0 always maps to itself, and every entry is at most its own index.
        int[] canon = new int[256];
        for (int i = 0; i < 256; i++) {
            int first = i;
            for (int j = 0; j < i; j++) {
                if (pal[j] == pal[i]) { first = j; break; }
            }
            canon[i] = first;
        }
        return canon;
    }

    // ---- raw pixels -----------------------------------------------------

    private static WadFile.Lump lump(WadFile wad, String name) {
        WadFile.Lump lump = wad.byName(name);
        if (lump == null) throw new IllegalStateException("WAD has no " + name);
        return lump;
    }

    /** A named 8-bit patch, its palette indices pushed through the palette. */
    static Canvas patch(WadFile wad, int[] palette, String name) {
        try {
            // The lookup is inside the try, so a missing lump is reported through this wrapper
            // too.
            return Canvas.of(Patch.decode(wad.readLump(lump(wad, name)), palette));
        } catch (RuntimeException notAPatch) {
            throw new IllegalStateException(name + " is not a patch", notAPatch);
        }
    }

    /** A named patch, kept in palette indices (see {@link #IDENTITY}). */
    static Canvas indexed(WadFile wad, String name) {
        return patch(wad, IDENTITY, name);
    }

    /** A mutable canvas of ARGB pixels. */
    static final class Canvas {
        final int width;
        final int height;
        final int[] px;

        Canvas(int width, int height) {
            this.width = width;
            this.height = height;
            this.px = new int[width * height];
        }

        static Canvas of(Patch p) {
            Canvas c = new Canvas(p.width, p.height);
            // Copies p.argb as given, so it must hold no more than width × height entries.
            System.arraycopy(p.argb, 0, c.px, 0, p.argb.length);
            return c;
        }

        void rect(int x0, int y0, int x1, int y1, int c) {
            // Half-open and clipped to the canvas, so an empty or off-canvas rectangle draws
            // nothing.
            for (int y = Math.max(0, y0); y < Math.min(height, y1); y++)
                for (int x = Math.max(0, x0); x < Math.min(width, x1); x++)
                    px[y * width + x] = c;
        }

        /** Stamp {@code src} at {@code (x, y)}; when masked, transparent pixels are skipped. */
        void paste(Canvas src, int x, int y, boolean masked) {
            blit(src.px, src.width, src.height, x, y, 0, 0, src.width, src.height, masked);
        }

        void blit(int[] src, int sw, int sh, int x, int y, int u, int v, int w, int h, boolean masked) {
            for (int j = 0; j < h; j++) {
                int sy = v + j, dy = y + j;
                // Pixels are clipped against both source and destination, so out-of-range parts
                // are skipped rather than thrown.
                if (sy < 0 || sy >= sh || dy < 0 || dy >= height) continue;
                for (int i = 0; i < w; i++) {
                    int sx = u + i, dx = x + i;
                    if (sx < 0 || sx >= sw || dx < 0 || dx >= width) continue;
                    int p = src[sy * sw + sx];
                    if (!masked || p >>> 24 != 0) px[dy * width + dx] = p;
                }
            }
        }

        Canvas crop(int x0, int y0, int w, int h) {
            Canvas out = new Canvas(w, h);
            // Any part of the crop beyond the source stays 0.
            out.blit(px, width, height, 0, 0, x0, y0, w, h, false);
            return out;
        }

        Piece piece() {
            // The clone keeps a stored piece from changing when the canvas is drawn on later.
            return new Piece(width, height, px.clone());
        }
    }

    /** Blits named pieces into a canvas, for {@link StationLayout}'s text drawing. */
    static final class PiecePainter implements StationLayout.Painter {
        final Map<String, Piece> pieces;
        final Canvas dst;

        PiecePainter(Map<String, Piece> pieces, Canvas dst) {
            this.pieces = pieces;
            this.dst = dst;
        }

        @Override
        public void blit(String piece, int x, int y, int u, int v, int w, int h) {
            Piece src = pieces.get(piece);
            if (src == null) return;   // missing pieces are skipped
            dst.blit(src.argb(), src.width(), src.height(), x, y, u, v, w, h, true);
        }

        @Override
        public void item(String itemId, int x, int y) {
            throw new UnsupportedOperationException("items are drawn at runtime");
        }
    }
}
