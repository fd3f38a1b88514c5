package com.jalvalix.client;

import java.util.Map;

/**
 * The medbay panel as one draw list, 176x170: the terminal bank with the tier readout, the
 * upgrade line with its slot, and the inventory plate.
 */
public final class MedbayLayout {

    /** Panel width, px. */
    public static final int W = 176, H = 170;
    /** The terminal bank's position and width on the panel. */
    public static final int MON_X = 7, MON_Y = 16, MON_W = 162;
    /** The readout's inset inside the terminal bank. */
    public static final int CRT_X = 13, CRT_Y = 10;
    /** The readout's width. */
    public static final int CRT_W = 138;
    /** The readout's height. */
    public static final int CRT_H = 26;
    /** The width of the sprite column at the readout's left. */
    public static final int SPRITE_COL_W = 28;
    /** The upgrade line's well. */
    public static final int UP_X = MON_X, UP_Y = 62, UP_W = MON_W, UP_H = 26;
    /** The upgrade slot's top-left on {@code plate.png} (one 18px square). */
    public static final int SLOT_X = 74, SLOT_Y = 66;
    /** Where the item sits inside the slot. */
    public static final int ITEM_X = SLOT_X + 1, ITEM_Y = SLOT_Y + 1;
    /** The frame drawn around the slot while an ingot is in it. */
    public static final int READY_W = 20, READY_H = 20;
    /** The 27-slot inventory block's top-left. */
    public static final int INV_X = MON_X, INV_Y = 92;
    /** The hotbar row. */
    public static final int HOT_Y = 150;
    /** The stimpack sprite's footprint. */
    public static final int STIM_W = 20, STIM_H = 15;
    /** The medikit sprite's footprint. */
    public static final int MEDI_W = 29, MEDI_H = 20;

    /** What the panel reflects: the installed tier and whether the slot holds something. */
    public record State(boolean netherite, boolean ingotIn) {}

    /** Not instantiable. */
    private MedbayLayout() {}

    /**
     * Draws the panel through {@code p}.
     *
     * @param p      the draw surface
     * @param glyphs the doom font
     * @param s      what the panel reflects
     */
    public static void draw(StationLayout.Painter p, Map<Character, StationArt.Glyph> glyphs, State s) {
        // The plate goes down first; everything after draws over it.
        p.blit("medbay/plate", 0, 0, 0, 0, W, H);

        // The readout: a sprite for the tier on the left, two text lines centred on the right.
        int gx = MON_X + CRT_X, gy = MON_Y + CRT_Y;
        // Both readout lines are centred on this panel x, which lies right of the sprite column
        // ending at x=48 (20+28).
        int zcx = 106;
        // The screen is cleared first so the sprite and text land on it.
        p.blit("station/crt_clear", gx, gy, 0, 0, CRT_W, CRT_H);
        if (s.netherite()) {
            p.blit("medkit/media0", gx + 1, gy + 3, 0, 0, MEDI_W, MEDI_H);
        } else {
            p.blit("medbay/stima0", gx + 5, gy + 5, 0, 0, STIM_W, STIM_H);
        }

        // The slot is checked before the tier, so an ingot in the slot shows INSTALLING whatever
        // the tier.
        if (s.ingotIn()) {
            StationLayout.centred(p, glyphs, "gold", "NETHERITE", zcx, gy + 4);
            StationLayout.centred(p, glyphs, "white", "INSTALLING", zcx, gy + 13);
        } else if (s.netherite()) {
            StationLayout.centred(p, glyphs, "blue", "NETHERITE", zcx, gy + 4);
            StationLayout.centred(p, glyphs, "white", "HEAL 10 HP/S", zcx, gy + 13);
        } else {
            StationLayout.centred(p, glyphs, "green", "BASIC TIER", zcx, gy + 4);
            StationLayout.centred(p, glyphs, "white", "HEAL 3.3 HP/S", zcx, gy + 13);
        }

        // The upgrade line: label on the left, status right-aligned.
        int ty = UP_Y + 9, right = UP_X + UP_W - 5;
        // The label darkens once netherite is installed.
        StationLayout.text(p, glyphs, s.netherite() ? "dark" : "white", "UPGRADE", UP_X + 5, ty);
        if (s.netherite()) {
            // Drawn over the plate's slot at the same 18x18 spot.
            p.blit("medbay/slot_dark", SLOT_X, SLOT_Y, 0, 0, 18, 18);
            // right is 164 (7+162-5), so the text ends there.
            StationLayout.text(p, glyphs, "blue", "INSTALLED", right - StationLayout.textWidth(glyphs, "INSTALLED"), ty);
        } else {
            // The 20x20 frame starts one pixel up and left, so it rings the 18px slot on every
            // side.
            if (s.ingotIn()) p.blit("medbay/slot_ready", SLOT_X - 1, SLOT_Y - 1, 0, 0, READY_W, READY_H);
            StationLayout.text(p, glyphs, s.ingotIn() ? "gold" : "dark", "10 HP/S",
                    right - StationLayout.textWidth(glyphs, "10 HP/S"), ty);
        }
    }
}
