package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The status bar pieces cut from {@code STBAR} and {@code STARMS}, and the palette colours
 * they are drawn in.
 */
public final class MarineStatusArt {

    private MarineStatusArt() {}

    /**
     * Height of every bar piece in rows, and the height both patches must reach.
     */
    public static final int BAR_H = 32;

    // Where each part sits in STBAR.
    public static final int KEYS_U = 239;
    public static final int KEYS_W = 9;
    public static final int FACE_U = 143;
    public static final int FACE_W = 36;
    public static final int HEALTH_U = 46;
    public static final int HEALTH_W = 58;
    public static final int AMMO_U = 0;
    public static final int AMMO_W = 46;
    public static final int ARMOR_U = 176;
    public static final int ARMOR_W = 63;
    /** Where STARMS is laid over the bar. */
    public static final int ARMS_U = 104, ARMS_W = 40;
    public static final int COUNTS_U = 248, COUNTS_W = 72;
    /** Width of the steel strip pieced together from two cuts of the bar. */
    public static final int STEEL_W = 38;
    /** The steel strip without its top and bottom rows. */
    public static final int STEEL_BODY_H = 30;

    /**
     * Side lengths of the square well and ring pieces.
     */
    public static final int WELL = 22, RING = 24;
    public static final int XP_W = 184;
    public static final int XP_H = 7;

    /** Width of the classic status bar. */
    private static final int CLASSIC_W = 320;

    // Palette indices the pieces are drawn in.
    public static final int BLACK = 0;
    public static final int DARK = 5;
    public static final int WELL_LIP = 92;
    public static final int LIT = 96;
    public static final int TRAY_LEFT = 98;

    /**
     * Set only at the end of a successful build, to a copy, so colour() never sees a half-built or
     * caller-modified palette.
     */
    private static volatile int[] palette;

    /** The colour of a palette index in the last built palette; opaque black before any. */
    public static int colour(int index) {
        int[] pal = palette;
        // The mask wraps the index into 0..255 (-1 becomes 255), so the palette must hold 256
        // entries.
        return pal == null ? 0xff000000 : pal[index & 0xff];
    }

    /**
     * 78 names: three digit sets of 10, percent and minus, eight per group for groups 0 to 4, then
     * two more and four STFB.
     */
    public static final List<String> SPRITE_LUMPS;
    static {
        List<String> l = new ArrayList<>();
        for (int d = 0; d <= 9; d++) {
            l.add("STYSNUM" + d);
        }
        for (int d = 0; d <= 9; d++) {
            l.add("STGNUM" + d);
        }
        for (int d = 0; d <= 9; d++) {
            l.add("STTNUM" + d);
        }
        l.add("STTPRCNT");
        l.add("STTMINUS");
        for (int b = 0; b < 5; b++) {
            l.add("STFST" + b + "0");
            l.add("STFST" + b + "1");
            l.add("STFST" + b + "2");
            l.add("STFTR" + b + "0");
            l.add("STFTL" + b + "0");
            l.add("STFOUCH" + b);
            l.add("STFEVL" + b);
            l.add("STFKILL" + b);
        }
        l.add("STFGOD0");
        l.add("STFDEAD0");
        for (int c = 0; c < 4; c++) {
            l.add("STFB" + c);
        }
        SPRITE_LUMPS = Collections.unmodifiableList(l);
    }

    /**
     * The status bar as pieces, cut out of the WAD's own {@code STBAR} and {@code STARMS}.
     *
     * @throws IllegalStateException if either patch is not the size of the classic bar part
     */
    public static Map<String, StationArt.Piece> build(WadFile wad, int[] pal) {
        // A LinkedHashMap keeps the pieces in the order they are put.
        Map<String, StationArt.Piece> e = new LinkedHashMap<>();

        StationArt.Canvas stbar = StationArt.patch(wad, pal, "STBAR");
        // Wider bars are accepted; only the centred 320 columns are used.
        if (stbar.width < CLASSIC_W || stbar.height < BAR_H) {
            throw new IllegalStateException("STBAR is " + stbar.width + "x" + stbar.height
                    + ", not a status bar");
        }
        StationArt.Canvas starms = StationArt.patch(wad, pal, "STARMS");
        if (starms.width < 20 || starms.width > 40 || starms.height < BAR_H) {
            throw new IllegalStateException("STARMS is " + starms.width + "x" + starms.height
                    + ", not the arms panel");
        }

        // The left edge of the centred classic bar: width 320 gives 0, width 426 gives 53.
        int sb = stbar.width / 2 - CLASSIC_W / 2;

        StationArt.Canvas full = stbar.crop(sb, 0, CLASSIC_W, BAR_H);
        // STARMS is cut to BAR_H rows and laid at column 104, the same as ARMS_U.
        full.paste(starms.crop(0, 0, starms.width, BAR_H), ARMS_U, 0, false);
        e.put("bar/full", full.piece());

        /* Two cuts of the bar's right-hand steel, side by side, less the top and bottom rows. */
        StationArt.Canvas steel = new StationArt.Canvas(STEEL_W, BAR_H);
        steel.paste(stbar.crop(sb + 272, 0, 17, BAR_H), 0, 0, false);
        // 17 + 21 = 38 = STEEL_W. Rows 1 to 30 are then kept, 30 rows = STEEL_BODY_H.
        steel.paste(stbar.crop(sb + 298, 0, 21, BAR_H), 17, 0, false);
        e.put("bar/steel_body", steel.crop(0, 1, STEEL_W, STEEL_BODY_H).piece());

        StationArt.Canvas well = new StationArt.Canvas(WELL, WELL);
        well(well, 0, 0, WELL, WELL, pal);
        e.put("bar/well", well.piece());

        /* A one-pixel yellow frame. */
        StationArt.Canvas ring = new StationArt.Canvas(RING, RING);
        // rect takes end coordinates as exclusive, so each call here fills one edge row or column.
        ring.rect(0, 0, RING, 1, pal[YELLOW]);
        ring.rect(0, RING - 1, RING, RING, pal[YELLOW]);
        ring.rect(0, 0, 1, RING, pal[YELLOW]);
        ring.rect(RING - 1, 0, RING, RING, pal[YELLOW]);
        e.put("bar/ring", ring.piece());

        /* The experience bar: a rim around a dark inside with a lit bottom row. */
        StationArt.Canvas xp = new StationArt.Canvas(XP_W, XP_H);
        xp.rect(0, 0, XP_W, XP_H, pal[XP_RIM]);
        xp.rect(1, 1, XP_W - 1, XP_H - 1, pal[DARK]);
        // This row replaces the rim's bottom row, except its two corner pixels.
        xp.rect(1, XP_H - 1, XP_W - 1, XP_H, pal[LIT]);
        e.put("bar/xp", xp.piece());

        // Set after both size checks have passed, so a rejected WAD never changes colour().
        palette = pal.clone();
        return e;
    }

    /** A well: its face, edged dark on the top and left and with its lip on the bottom and right. */
    static void well(StationArt.Canvas g, int x, int y, int w, int h, int[] pal) {
        // 103 and 92 are WELL_FACE and WELL_LIP. The lip starts one pixel in and is drawn last, so
        // the dark edges keep their corner.
        g.rect(x, y, x + w, y + h, pal[WELL_FACE]);
        g.rect(x, y, x + w, y + 1, pal[DARK]);
        g.rect(x, y, x + 1, y + h, pal[DARK]);
        g.rect(x + 1, y + h - 1, x + w, y + h, pal[WELL_LIP]);
        g.rect(x + w - 1, y + 1, x + w, y + h, pal[WELL_LIP]);
    }

    public static final int YELLOW = 160;
    public static final int GOLD = 162;
    public static final int TRAY_RIGHT = 110;
    public static final int XP_RIM = 111;

    public static final int WELL_FACE = 103;

    public static final String FACEBACK_LUMP = "STFB0";
}
