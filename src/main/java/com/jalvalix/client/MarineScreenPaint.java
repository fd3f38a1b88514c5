package com.jalvalix.client;

import com.jalvalix.weapons.WeaponSpec;

import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;

/**
 * The shared brush for the marine-themed containers (inventory + crafting, field).
 * Paints the pieces assembled in {@link DoomWad#gui()} and the live font, offset by the
 * screen's origin. It owns no layout; each screen places its own pieces.
 */
public final class MarineScreenPaint {
    private static final String INVENTORY = "marine/inventory";
    private static final String PALETTE = "marine/palette";

    private static final int TIP_FACE = 0x03;
    private static final int TIP_FRAME = 0x04;
    private static final int TIP_RIM = 0x05;

    private final GuiGraphicsExtractor graphics;
    private final GuiPainter painter;
    private final int ox, oy;

    public MarineScreenPaint(GuiGraphicsExtractor graphics, int originX, int originY) {
        this.graphics = graphics;
        this.painter = new GuiPainter(graphics, originX, originY);
        this.ox = originX;
        this.oy = originY;
    }

    /** {@code true} when the marine pieces and the font are present to draw with. */
    public static boolean available() {
        // Both the baked pieces and the live glyphs must be present; the screens check this before
        // painting with this brush.
        return DoomWad.gui().containsKey(INVENTORY)
                && DoomWad.gui().containsKey("font/white") && !DoomWad.glyphs().isEmpty();
    }

    /** {@code true} when every small count digit sprite is present. */
    public static boolean countsAvailable() {
        for (int d = 0; d <= 9; d++) {
            if (DoomSprites.meta("stysnum" + d) == null) return false;
        }
        return true;
    }

    /** The ARGB colour of a palette index, from the palette strip; opaque black when unknown. */
    public static int pal(int index) {
        DoomWad.Image strip = DoomWad.gui().get(PALETTE);
        // Out-of-range indices and a missing strip fall back to opaque black instead of failing.
        if (strip != null && index >= 0 && index < strip.argb().length) return strip.argb()[index];
        return 0xFF000000;
    }

    /** Blit a whole piece at its natural size; a missing piece paints nothing. */
    public void piece(String name, int x, int y) {
        DoomWad.Image image = DoomWad.gui().get(name);
        if (image != null) painter.blit(name, x, y, 0, 0, image.width(), image.height());
    }

    /** Blit the top-left {@code w}×{@code h} region of a piece. */
    public void piece(String name, int x, int y, int w, int h) {
        // Unlike the other overload, this does not check the piece exists. plate uses it to clip
        // the last partial tile.
        painter.blit(name, x, y, 0, 0, w, h);
    }

    /** Fill a rect with a palette index. */
    public void fill(int x0, int y0, int x1, int y1, int index) {
        graphics.fill(ox + x0, oy + y0, ox + x1, oy + y1, pal(index));
    }

    /** The steel plate: tiled steel, a black rim, top and left highlights, a foot strip and a right shadow. */
    public void plate(int x, int y, int w, int h) {
        // The steel is tiled at its 38 x 30 size, and the last row and column are clipped to the
        // remaining width and height.
        for (int ty = 0; ty < h; ty += MarineScreenArt.STEEL_H) {
            for (int tx = 0; tx < w; tx += MarineScreenArt.STEEL_W) {
                piece("marine/steel", x + tx, y + ty,
                        Math.min(MarineScreenArt.STEEL_W, w - tx), Math.min(MarineScreenArt.STEEL_H, h - ty));
            }
        }
        // Same overwrite order as MarineScreenArt.plate, so live plates match the baked inventory
        // plate pixel for pixel.
        fill(x, y, x + w, y + 1, MarineScreenArt.BLACK);
        fill(x, y, x + 1, y + h, MarineScreenArt.BLACK);
        fill(x + w - 1, y, x + w, y + h, MarineScreenArt.BLACK);
        fill(x, y + h - 1, x + w, y + h, MarineScreenArt.BLACK);
        for (int tx = 1; tx < w - 1; tx += MarineScreenArt.EDGE_W) {
            piece("marine/edge_top", x + tx, y + 1, Math.min(MarineScreenArt.EDGE_W, w - 1 - tx), 1);
        }
        fill(x + 1, y + 1, x + 2, y + h - 1, MarineScreenArt.LIT);
        for (int tx = 2; tx < w - 1; tx += MarineScreenArt.EDGE_W) {
            piece("marine/edge_foot", x + tx, y + h - 2, Math.min(MarineScreenArt.EDGE_W, w - 1 - tx), 1);
        }
        fill(x + w - 2, y + 2, x + w - 1, y + h - 1, MarineScreenArt.FOOT);
    }

    public void well(int x, int y) {
        piece("marine/well", x, y);
    }

    /** The selection ring around a slot's well. */
    public void ring(int x, int y) {
        piece("marine/ring", x, y);
    }

    /** A slot's STGNUM key number over a hotbar well. */
    public void key(int digit, int wellX, int wellY) {
        if (digit < 0 || digit > 9) return;
        // Reads the 4 x 6 cell at x 4*digit from the digit strip, placed 7 px in and 6 px down the
        // well.
        painter.blit("marine/stgnum", wellX + 7, wellY + 6, MarineScreenArt.DIGIT_W * digit, 0, MarineScreenArt.DIGIT_W, MarineScreenArt.DIGIT_H);
    }

    /** The crafting result arrow. */
    public void arrow(int x, int y) {
        piece("marine/arrow", x, y);
    }

    /** The greyed icon of an ammo type; nothing for types without one. */
    public void ghost(WeaponSpec.Ammo type, int x, int y) {
        String icon = switch (type) {
            case BULLETS -> "marine/ghost_bullet";
            case SHELLS -> "marine/ghost_shell";
            case ROCKETS -> "marine/ghost_rocket";
            case CELLS -> "marine/ghost_cell";
            default -> null;
        };
        if (icon != null) icon(icon, x, y);
    }

    /** A locked slot: the locked bar with the dimmed backpack icon before its word. */
    public void lockedBar(int x, int y) {
        piece("marine/locked_bar", x, y);
        // Uses the same centring as the baked bar, with the live font's word width.
        icon("marine/icon_bpak_dim", x + MarineScreenArt.lockedIconX(textWidth("LOCKED")), y + MarineScreenArt.LOCKED_ICON_Y);
    }

    /** An icon piece drawn scaled into 16×16. */
    private void icon(String name, int x, int y) {
        DoomWad.Image image = DoomWad.gui().get(name);
        if (image == null) return;
        // Icon pieces are power-of-two squares of at least 16 px, so any larger one is scaled down
        // to fit 16 x 16.
        graphics.blit(RenderPipelines.GUI_TEXTURED, DoomWad.guiTexture(name),
                ox + x, oy + y, 0.0F, 0.0F, 16, 16, image.width(), image.height(), image.width(), image.height());
    }

    /** A sprite drawn at its natural size; a missing sprite paints nothing. */
    public void sprite(String name, int x, int y) {
        int[] meta = DoomSprites.meta(name);
        if (meta == null) return;
        graphics.blit(RenderPipelines.GUI_TEXTURED, DoomSprites.texture(name),
                ox + x, oy + y, 0.0F, 0.0F, meta[0], meta[1], meta[0], meta[1]);
    }

    /** Draw console lettering in a font {@code ramp}. */
    public void text(String ramp, String s, int x, int y) {
        StationLayout.text(painter, DoomWad.glyphs(), ramp, s, x, y);
    }

    /** The advance width of {@code s} in the live font. */
    public static int textWidth(String s) {
        return StationLayout.textWidth(DoomWad.glyphs(), s);
    }

    /** Whether every character of a non-empty line can be drawn in the font (spaces always can). */
    public static boolean settable(String s) {
        if (s.isEmpty()) return false;
        Map<Character, StationArt.Glyph> glyphs = DoomWad.glyphs();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ') continue;
            char upper = Character.toUpperCase(c);
            // Only '!'..'_' can have a glyph. Lower case is accepted because lettering is drawn
            // upper-cased.
            if (upper < '!' || upper > '_' || !glyphs.containsKey(upper)) return false;
        }
        return true;
    }

    /** The line without its &#167; formatting codes, upper-cased. */
    public static String plain(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Skips the section sign and the code character after it. A trailing sign just ends
            // the loop.
            if (c == '\u00A7') i++;
            else out.append(c);
        }
        // Locale.ROOT keeps upper-casing independent of the user's locale, so letters stay within
        // the font's range.
        return out.toString().toUpperCase(Locale.ROOT);
    }

    /** An item count in the small digit sprites, right-aligned in the slot; non-digits are skipped. */
    public void count(String text, int itemX, int itemY) {
        // The first pass sums the widths so the run can end at itemX + 17. Non-digits, and digits
        // without a sprite, add nothing in either pass.
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            int[] meta = digitMeta(text.charAt(i));
            if (meta != null) width += meta[0];
        }
        int x = itemX + 17 - width;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int[] meta = digitMeta(c);
            if (meta != null) {
                sprite("stysnum" + c, x, itemY + 11);
                x += meta[0];
            }
        }
    }

    /** A digit's sprite metadata, or {@code null} when {@code c} is not a digit. */
    private static int[] digitMeta(char c) {
        return c >= '0' && c <= '9' ? DoomSprites.meta("stysnum" + c) : null;
    }

    /** The framed backing drawn behind tooltips. */
    public void tooltipPlate(int x, int y, int w, int h) {
        // Three nested fills, each one pixel smaller, leave a 96 outer ring, a 7 ring and a 5 body
        // under the tooltip.
        fill(x - 5, y - 5, x + w + 5, y + h + 5, 96);
        fill(x - 4, y - 4, x + w + 4, y + h + 4, 7);
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 5);
    }
}
