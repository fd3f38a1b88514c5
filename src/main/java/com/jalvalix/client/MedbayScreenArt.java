package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the medbay screen's 176x170 panel plate and its small pieces: the dark and ready
 * slot frames and the stimpack sprite.
 */
public final class MedbayScreenArt {

    /** The plate dimensions, px. */
    private static final int W = 176, H = 170;

    /** Not instantiable. */
    private MedbayScreenArt() {}

    /**
     * Builds the screen's pieces.
     *
     * @param wad     the WAD
     * @param palette the ARGB palette
     * @return name → piece: {@code medbay/plate}, {@code medbay/slot_dark}, {@code medbay/slot_ready}, {@code medbay/stima0}
     */
    public static Map<String, StationArt.Piece> build(WadFile wad, int[] palette) {
        Map<String, StationArt.Piece> out = new LinkedHashMap<>();

        Map<Character, StationArt.Canvas> font = StationArt.readFont(wad);
        Map<Character, StationArt.Glyph> glyphs = StationArt.layout(font);
        int[] canon = StationArt.canonical(palette);
        Map<String, StationArt.Piece> fonts = new LinkedHashMap<>();
        for (String ramp : List.of("white", "blue")) {
            // Only the white and blue strips are built; titleBar receives just these.
            fonts.put("font/" + ramp, StationArt.strip(font, glyphs, ramp, palette, canon).piece());
        }

        StationArt.Canvas shawn  = StationArt.patch(wad, palette, "AG128_1");
        StationArt.Canvas comp04 = StationArt.patch(wad, palette, "COMP04_7");
        StationArt.Canvas comp03 = StationArt.patch(wad, palette, "COMP03_5");

        StationArt.Canvas plate = StationArt.plate(shawn, palette).crop(0, 0, W, H);
        // rect ends are exclusive, so this is the bottom row, y=169, across the full width.
        plate.rect(0, H - 1, W, H, palette[0]);
        // Row 168 from x=2 to 174.
        plate.rect(2, H - 2, W - 1, H - 1, palette[104]);   // Bottom edge shade
        // Column 174 from y=2 to 168.
        plate.rect(W - 2, 2, W - 1, H - 1, palette[104]);   // Right edge shade
        StationArt.titleBar(plate, comp04, palette, fonts, glyphs, "MEDBAY");
        // The terminal bank at MedbayLayout's MON_X, MON_Y and MON_W (7, 16, 162).
        plate.paste(StationArt.housing(comp03, MedbayLayout.MON_W), MedbayLayout.MON_X, MedbayLayout.MON_Y, true);
        // The well behind the upgrade line.
        StationArt.well(plate, MedbayLayout.UP_X, MedbayLayout.UP_Y, MedbayLayout.UP_W, MedbayLayout.UP_H, palette);
        // The upgrade slot, then the inventory and hotbar slots.
        StationArt.slot(plate, MedbayLayout.SLOT_X, MedbayLayout.SLOT_Y, palette);
        for (int r = 0; r < 3; r++) {
            // 27 slots in 18px steps from (7, 92), matching INV_X and INV_Y; the rows sit at 92,
            // 110 and 128.
            for (int c = 0; c < 9; c++) StationArt.slot(plate, MedbayLayout.INV_X + c * 18, MedbayLayout.INV_Y + r * 18, palette);
        }
        // The hotbar sits at HOT_Y. The last inventory row ends at 146, leaving a 4px gap.
        for (int c = 0; c < 9; c++) StationArt.slot(plate, MedbayLayout.INV_X + c * 18, MedbayLayout.HOT_Y, palette);
        out.put("medbay/plate", plate.piece());

        StationArt.Canvas dark = new StationArt.Canvas(18, 18);
        dark.rect(0, 0, 18, 18, palette[107]);
        // palette[5] runs along the top and left, palette[95] along the bottom and right. The
        // corners (17,0) and (0,17) keep the fill.
        dark.rect(0, 0, 17, 1, palette[5]);
        dark.rect(0, 0, 1, 17, palette[5]);
        dark.rect(1, 17, 18, 18, palette[95]);
        dark.rect(17, 1, 18, 18, palette[95]);
        out.put("medbay/slot_dark", dark.piece());

        // A slot inside a one-pixel coloured frame.
        StationArt.Canvas ready = new StationArt.Canvas(MedbayLayout.READY_W, MedbayLayout.READY_H);
        // The fill comes first; the slot at (1,1) then covers all but a one-pixel ring.
        ready.rect(0, 0, ready.width, ready.height, palette[164]);
        StationArt.slot(ready, 1, 1, palette);
        out.put("medbay/slot_ready", ready.piece());

        // Fitted to the layout's STIM_W x STIM_H (20x15).
        out.put("medbay/stima0", StationArt.fit(StationArt.patch(wad, palette, "STIMA0"), MedbayLayout.STIM_W, MedbayLayout.STIM_H).piece());

        return out;
    }
}
