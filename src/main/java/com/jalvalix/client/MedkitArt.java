package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the medkit station menu's pieces from the WAD: the plate with its title,
 * wells and slots, the lit and dim output cross, and the {@code MEDIA0} sprite.
 */
public final class MedkitArt {

    /** Top-left of the green cross inside {@code MEDIA0}. */
    private static final int CROSS_U = 11, CROSS_V = 4;
    /** The palette's green ramp. */
    private static final int GREEN_LO = 112, GREEN_HI = 127;

    private MedkitArt() {}

    /** Baked pieces: {@code medkit/plate}, {@code medkit/cross_lit} / {@code cross_dim}
     *  and {@code medkit/media0}. */
    public static Map<String, StationArt.Piece> build(WadFile wad, int[] palette) {
        // Insertion order is kept, so pieces come out in the order they are baked.
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();

        Map<Character, StationArt.Canvas> font = StationArt.readFont(wad);
        Map<Character, StationArt.Glyph> glyphs = StationArt.layout(font);
        int[] canon = StationArt.canonical(palette);
        Map<String, StationArt.Piece> fonts = new LinkedHashMap<>();
        for (String ramp : List.of("white", "blue"))
            fonts.put("font/" + ramp, StationArt.strip(font, glyphs, ramp, palette, canon).piece());

        StationArt.Canvas shawn = StationArt.patch(wad, palette, "AG128_1");
        StationArt.Canvas comp04 = StationArt.patch(wad, palette, "COMP04_7");
        StationArt.Canvas comp03 = StationArt.patch(wad, palette, "COMP03_5");

        // Everything below paints onto this one plate in order, so later pieces cover earlier
        // ones.
        StationArt.Canvas plate = StationArt.plate(shawn, palette);

        // The title bar.
        StationArt.titleBar(plate, comp04, palette, fonts, glyphs, "MEDKIT STATION");

        // Food input: the 6x2 tray.
        StationArt.well(plate, MedkitLayout.TRAY_X, MedkitLayout.TRAY_Y,
            MedkitLayout.TRAY_W, MedkitLayout.TRAY_H, palette);
        // Slots sit on an 18 px pitch, so the sixth column starts at 10 + 5 * 18 = 100.
        for (int r = 0; r < MedkitLayout.FOOD_ROWS; r++)
            for (int c = 0; c < MedkitLayout.FOOD_COLS; c++)
                StationArt.slot(plate,
                    MedkitLayout.FOOD_X + c * 18, MedkitLayout.FOOD_Y + r * 18, palette);

        // Output well and its slot.
        StationArt.well(plate, MedkitLayout.OUT_X, MedkitLayout.OUT_Y,
            MedkitLayout.OUT_W, MedkitLayout.OUT_H, palette);
        StationArt.slot(plate, MedkitLayout.OUT_SLOT_X, MedkitLayout.OUT_SLOT_Y, palette);

        // Monitor housing cut from COMP03_5.
        plate.paste(StationArt.housing(comp03, MedkitLayout.MON_W), MedkitLayout.MON_X,
            MedkitLayout.MON_Y, true);

        // Indicator channel; the lamps are drawn over it at runtime.
        plate.rect(MedkitLayout.CHAN_X, MedkitLayout.CHAN_Y,
            MedkitLayout.CHAN_X + MedkitLayout.CHAN_W,
            MedkitLayout.CHAN_Y + MedkitLayout.CHAN_H, palette[0]);

        // Inventory: the 3 x 9 slot grid.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                StationArt.slot(plate,
                    MedkitLayout.SLOT_X + c * 18, MedkitLayout.INV_Y + r * 18, palette);
        // Hotbar.
        for (int c = 0; c < 9; c++)
            StationArt.slot(plate,
                MedkitLayout.SLOT_X + c * 18, MedkitLayout.HOT_Y, palette);
        // The plate is baked only after every well, slot and the channel is on it.
        out.put("medkit/plate", plate.piece());

        // The output cross, lit and dimmed, cut from MEDIA0.
        StationArt.Canvas media = StationArt.indexed(wad, "MEDIA0");
        // MedkitLayout.draw blits these keys by name. A shift of 7 moves index 115 to 122, and 124
        // stops at the ramp's end, 127.
        out.put("medkit/cross_lit", cross(media, palette, 0).piece());
        out.put("medkit/cross_dim", cross(media, palette, 7).piece());
        // MEDIA0 fitted to the monitor's sprite size.
        out.put("medkit/media0", StationArt.fit(StationArt.patch(wad, palette, "MEDIA0"),
            MedkitLayout.SPRITE_W, MedkitLayout.SPRITE_H).piece());
        return out;
    }

    /**
     * The green cross of {@code MEDIA0} scaled up 2x. {@code shift} steps each pixel
     * along the green ramp, capped at its end, to dim it.
     */
    private static StationArt.Canvas cross(StationArt.Canvas media, int[] pal, int shift) {
        StationArt.Canvas g = new StationArt.Canvas(MedkitLayout.CROSS_W, MedkitLayout.CROSS_H);
        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                // Each MEDIA0 pixel fills a 2 x 2 block: output (x, y) reads (CROSS_U + x / 2,
                // CROSS_V + y / 2), so the 12 x 12 cross covers a 6 x 6 source patch.
                int p = media.px[(CROSS_V + y / 2) * media.width + CROSS_U + x / 2];
                int idx = p & 0xFF;
                // Only indices 112 to 127 are copied. Zero and every other index leave the output
                // pixel as the new canvas holds it.
                if (p != 0 && idx >= GREEN_LO && idx <= GREEN_HI)
                    g.px[y * g.width + x] = pal[Math.min(GREEN_HI, idx + shift)];
            }
        }
        return g;
    }
}
