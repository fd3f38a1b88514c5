package com.jalvalix.client;

import com.jalvalix.MarineColor;
import com.jalvalix.MarineRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Lays out the manual's pages as draw ops and hotspots.
 *
 *  The pages only say what to show; this decides where. Only ints and records
 *  live here. Text and sprite sizes go through the [Metrics] the screen hands in. */
public final class ManualLayout {

    /** What the layout has to ask the screen: text widths, sprite sizes and the
     *  current state of the things a page shows. A missing sprite is null. */
    public interface Metrics {
        int textWidth(String s);
        /**
         * The sprite's size as {width, height}. Every caller treats null as a sprite that is not
         * there and draws nothing for it.
         */
        int[] sprite(String name);
        boolean marine();
        /** Whether the marine button shows pressed. */
        boolean marinePending();
        String manualKey();
        /** Whether this player may set a rule at all, so a screen can say why a lamp will not turn. */
        boolean canSetRules();
        boolean rule(int index);
        /** The Marine's colour: an RGB value, or one of Doom's four tables. */
        int color();
        /** The hex digits typed so far, or null when the field is not being edited. */
        String hexField();
        LookState look();
        /** The RGB of this palette index. */
        int pal(int index);
        /** The RGB of a palette index as Doom's COLORMAP shades it at this light row. */
        int shaded(int index, int light);
        MusicState music();
    }

    /** The looker's settings as the look pages show them: the light levels, the
     *  pixel rows, the palette and the skies, per dimension where they have one. */
    public record LookState(
        boolean light,
        int level,
        int[] levelOf,
        boolean[] levelDefault,
        boolean pixels,
        int rowStep,
        int rows,
        boolean palette,
        boolean sky,
        boolean[] skyOn,
        int[] skyOf,
        boolean auto,
        boolean smooth
    ) {}

    /** The music player's state. {@link #tracks()} is every track, {@link #playing()} is the one playing,
     *  or -1. {@link #page()} is the page of {@link #MUSIC_ROWS} the list is showing, and {@link #status()}
     *  is the line at the bottom of the page. */
    public record MusicState(List<Row> tracks, int playing, boolean loop, int volume, int page, String status) {
        /**
         * One playable track. Its name, lump and wad are shown as they are and are also built into
         * tips.
         */
        public record Row(String name, String lump, String wad) {}
    }

    /**
     * Tracks per page of the music list. The page count and each row's absolute index are both
     * worked out from this.
     */
    public static final int MUSIC_ROWS = 8;

    public static final int RECIPE_X = 234;
    public static final int RECIPE_Y = 44;
    public static final int SWATCH = 8;
    public static final int GRID_Y = 48;
    public static final int PREVIEW_X = 250;
    public static final int PREVIEW_W = 176;
    public static final int PREVIEW_H = 92;
    public static final int FOUR_Y = 146;
    public static final int HEX_Y = 172;
    public static final int BAR_X = 110, BAR_Y = 66;
    public static final int LEGEND_Y = 106, LEGEND_PITCH = 10;

    private final List<Op> ops = new ArrayList<>();
    private final List<Hot> hots = new ArrayList<>();
    private final Metrics m;

    private ManualLayout(Metrics m) { this.m = m; }

    // The page body's left and right edges, a text line's pitch and a rule's pitch.
    private static final int TX = ManualPages.TEXT_X;
    private static final int RIGHT = ManualPages.RIGHT;
    private static final int LINE = 9;
    private static final int RULE_PITCH = 20;

    /** The frame around every page: the chapter keys down the left, previous and
     *  next, and the chapter's tabs, or a monster's name and number. */
    public static Composition chrome(int page, Metrics m) {
        ManualLayout l = new ManualLayout(m);
        int chapter = ManualPages.chapterOf(page);
        for (int i = 0; i < ManualPages.CHAPTERS.size(); i++) {
            ManualPages.Chapter c = ManualPages.CHAPTERS.get(i);
            int y = ManualPages.INDEX_Y + i * ManualPages.INDEX_PITCH;
            l.ops.add(new Key(ManualPages.INDEX_X, y, ManualPages.INDEX_W, ManualPages.INDEX_KEY_H, i == chapter, c.name(), null, false, true));
            l.hots.add(new Hot(ManualPages.INDEX_X, y, ManualPages.INDEX_X + ManualPages.INDEX_W, y + ManualPages.INDEX_KEY_H, null, c.first(), -1, null));
        }
        // Previous and next wrap round the whole manual. The first page's previous is the last
        // page, and the last page's next is the first.
        int prev = Math.floorMod(page - 1, ManualPages.count());
        int next = Math.floorMod(page + 1, ManualPages.count());
        int ay = ManualPages.TABS_Y, nextX = 416, prevX = 398;
        l.ops.add(new Key(prevX, ay, ManualPages.ARROW_W, ManualPages.TABS_H, false, "<", null, true, true));
        l.hots.add(new Hot(prevX, ay, prevX + ManualPages.ARROW_W, ay + ManualPages.TABS_H, null, prev, -1, null));
        l.ops.add(new Key(nextX, ay, ManualPages.ARROW_W, ManualPages.TABS_H, false, ">", null, true, true));
        l.hots.add(new Hot(nextX, ay, nextX + ManualPages.ARROW_W, ay + ManualPages.TABS_H, null, next, -1, null));
        int first = ManualPages.CHAPTERS.get(chapter).first(), end = ManualPages.chapterEnd(chapter);
        if (ManualPages.PAGES.get(page) instanceof ManualPages.Cast c) {
            // A monster's page shows its name and its place in the chapter instead of tabs.
            int n = page - first + 1;
            // The count is this page's place in its chapter out of the chapter's length. With
            // first 10, end 14 and page 12 it reads "3 OF 4".
            String count = n + " OF " + (end - first);
            l.ops.add(new Text(ManualPages.PAGE_X0, 11, "white", c.name()));
            l.ops.add(new Text(392 - m.textWidth(count), 11, "dim", count));
        } else if (end - first > 1) {
            int x = ManualPages.PAGE_X0;
            for (int p = first; p < end; p++) {
                String label = ManualPages.tabOf(ManualPages.PAGES.get(p));
                // Each tab is its label's width plus 4 pixels a side, and tabs sit 2 pixels apart.
                int w = m.textWidth(label) + 8;
                l.ops.add(new Key(x, ay, w, ManualPages.TABS_H, p == page, label, null, true, true));
                l.hots.add(new Hot(x, ay, x + w, ay + ManualPages.TABS_H, null, p, -1, null));
                x += w + 2;
            }
        }
        return new Composition(l.ops, l.hots);
    }

    /** Breaks body at its newlines, then at spaces into lines no wider than width;
     *  a word wider than width gets a line of its own. */
    public static List<String> wrap(Metrics m, String body, int width) {
        List<String> lines = new ArrayList<>();
        // The -1 keeps trailing empty strings, so blank lines and a trailing newline each come out
        // as an empty line. An empty body gives one empty line.
        for (String p : body.split("\n", -1)) {
            String line = "";
            for (String word : p.split(" ")) {
                String s = line.isEmpty() ? word : line + " " + word;
                // A line is only broken once it already holds a word. A single word wider than
                // width stays on its own line and is never split.
                if (!line.isEmpty() && m.textWidth(s) > width) {
                    lines.add(line);
                    line = word;
                } else line = s;
            }
            lines.add(line);
        }
        return lines;
    }

    /**
     * Drops everything up to the first colon, so "minecraft:iron_ingot" becomes "IRON INGOT". An
     * id with no colon keeps its whole text. Locale.ROOT keeps the upper-casing the same whatever
     * the default locale is.
     */
    public static String plainName(String id) {
        int colon = id.indexOf(':');
        return id.substring(colon + 1).replace('_', ' ').toUpperCase(Locale.ROOT);
    }

    private void text(int x, int y, String ramp, String s) {
        ops.add(new Text(x, y, ramp, s));
    }

    private void centred(int cx, int y, String ramp, String s) {
        text(cx - m.textWidth(s) / 2, y, ramp, s);
    }

    private void title(String s) {
        text(TX, ManualPages.TITLE_Y, "white", s);
    }

    private void fill(int x0, int y0, int x1, int y1, int index) {
        ops.add(new Fill(x0, y0, x1, y1, index));
    }

    /** A slot: a face with a dark top and left edge and a lit bottom and right one. */
    private void well(int x, int y, int w, int h) {
        // The face goes first and the edges are painted over it. The bottom and right edges go
        // last, so the bottom-left and top-right corner pixels take their colour.
        fill(x, y, x + w, y + h, 103);
        fill(x, y, x + w, y + 1, 7);
        fill(x, y, x + 1, y + h, 7);
        fill(x, y + h - 1, x + w, y + h, 96);
        fill(x + w - 1, y, x + w, y + h, 96);
    }

    /**
     * A well with a face of palette index 0. Its edges are painted in the same order as well's.
     */
    private void recess(int x, int y, int w, int h) {
        fill(x, y, x + w, y + h, 0);
        fill(x, y, x + w, y + 1, 7);
        fill(x, y, x + 1, y + h, 7);
        fill(x, y + h - 1, x + w, y + h, 96);
        fill(x + w - 1, y, x + w, y + h, 96);
    }

    /**
     * A raised key face: the same five fills with the edge colours the other way round from a
     * well's.
     */
    private void keyFace(int x, int y, int w, int h) {
        fill(x, y, x + w, y + h, 101);
        fill(x, y, x + w, y + 1, 96);
        fill(x, y, x + 1, y + h, 96);
        fill(x, y + h - 1, x + w, y + h, 109);
        fill(x + w - 1, y, x + w, y + h, 109);
    }

    private String tip(ManualPages.Icon icon) {
        // An icon's own name comes before its item's plain name. With neither, the tip is null.
        if (icon.name() != null) return icon.name();
        return icon.item() != null ? plainName(icon.item()) : null;
    }

    /** An icon centred in a square of the given size, 16 by default; the whole
     *  square is its hotspot. A sprite is shrunk to fit, an item drawn at 16. */
    private void icon(ManualPages.Icon icon, int x, int y) {
        icon(icon, x, y, 16);
    }

    private void icon(ManualPages.Icon icon, int x, int y, int slot) {
        // Here a sprite wins over an item when an icon has both. showcase checks them the other
        // way round.
        if (icon.sprite() != null) {
            int[] wh = m.sprite(icon.sprite());
            if (wh != null) {
                int[] fit = fit(wh[0], wh[1], slot, slot);
                ops.add(new Sprite(icon.sprite(), x + (slot - fit[0]) / 2, y + (slot - fit[1]) / 2,
                    fit[0], fit[1]));
            }
        } else if (icon.item() != null) {
            // An item is always 16 pixels, centred in the slot. In a 20 slot it sits 2 pixels in.
            ops.add(new Item(icon.item(), x + (slot - 16) / 2, y + (slot - 16) / 2, 1, icon.crossed()));
        }
        // The hotspot covers the whole square even when the sprite is missing and nothing is
        // drawn.
        hots.add(new Hot(x, y, x + slot, y + slot, tip(icon), -1, -1, null));
    }

    /** Shrinks w by h to fit within maxX by maxY, keeping its shape. Never grows
     *  it, and never below 1. */
    private static int[] fit(int w, int h, int maxX, int maxY) {
        if (w <= maxX && h <= maxY) return new int[]{w, h};
        // A 64 by 32 sprite in 16 by 16 gets k = min(0.25, 0.5) = 0.25 and comes out 16 by 8.
        double k = Math.min((double) maxX / w, (double) maxY / h);
        // Each side is floored at 1, so a 200 by 1 sprite in 16 by 16 comes out 16 by 1, not 16 by
        // 0.
        return new int[]{Math.max(1, (int) Math.round(w * k)), Math.max(1, (int) Math.round(h * k))};
    }

    /** A recess with the thing in it drawn large: an item at three times its
     *  size, a sprite fitted inside a 4 pixel margin. */
    private void showcase(ManualPages.Icon icon, int x, int y, int w, int h) {
        recess(x, y, w, h);
        if (icon == null) return;
        // Item first: an icon with both an item and a sprite shows the item here.
        if (icon.item() != null) {
            // At scale 3 an item is 48 pixels, so in a 96 wide recess it starts 24 pixels in.
            ops.add(new Item(icon.item(), x + (w - 48) / 2, y + (h - 48) / 2, 3, false));
        } else if (icon.sprite() != null) {
            int[] wh = m.sprite(icon.sprite());
            if (wh != null) {
                int[] fit = fit(wh[0], wh[1], w - 8, h - 8);
                ops.add(new Sprite(icon.sprite(), x + (w - fit[0]) / 2, y + (h - fit[1]) / 2,
                    fit[0], fit[1]));
            }
        }
        hots.add(new Hot(x, y, x + w, y + h, tip(icon), -1, -1, null));
    }

    /** The stack count, bottom right of its slot. */
    private void badge(String s, int x, int y, int slot) {
        // Digits are 5 pixels a character, right-aligned 1 pixel inside the slot. "12" in an 18
        // slot starts 7 pixels in. Badge digits are not measured by bounds.
        ops.add(new Digits(s, x + slot - 1 - 5 * s.length(), y + slot - 7, 1, true));
    }

    /** One 18 slot showing an ingredient; a null ingredient leaves the slot empty. */
    private void ingredientWell(ManualPages.Ingredient in, int x, int y) {
        well(x, y, 18, 18);
        if (in == null) return;
        // Inset 1 centres the 16 pixel icon in the 18 well.
        icon(in.icon(), x + 1, y + 1);
        // A count of 1 gets no badge.
        if (in.count() > 1) badge(Integer.toString(in.count()), x, y, 18);
    }

    /** A recipe: the 3 by 3 grid, or for smelting its one input over a furnace,
     *  then the arrow, then the result in a 22 slot. */
    private void recipe(ManualPages.Recipe r, int x, int y) {
        if (r.smelt()) {
            // A smelting recipe only reads grid slot 0. The other slots are not drawn.
            ingredientWell(r.grid()[0], x + 18, y + 8);
            icon(ManualPages.Icon.item("minecraft:furnace").named("SMELT OR BLAST IT"), x + 19, y + 30);
        } else for (int i = 0; i < 9; i++) ingredientWell(r.grid()[i], x + i % 3 * 18, y + i / 3 * 18);
        ops.add(new Arrow(x + 55, y + 20));
        well(x + 66, y + 18, 22, 22);
        // Inset 3 centres the 16 pixel result in the 22 slot: (22 - 16) / 2.
        icon(r.result(), x + 69, y + 21);
        if (r.yield() > 1) badge(Integer.toString(r.yield()), x + 66, y + 18, 22);
    }

    /** The same, with an 18 result slot. */
    private void recipeCompact(ManualPages.Recipe r, int x, int y) {
        if (r.smelt()) {
            ingredientWell(r.grid()[0], x + 18, y + 8);
            icon(ManualPages.Icon.item("minecraft:furnace").named("SMELT OR BLAST IT"), x + 19, y + 30);
        } else for (int i = 0; i < 9; i++) ingredientWell(r.grid()[i], x + i % 3 * 18, y + i / 3 * 18);
        ops.add(new Arrow(x + 55, y + 20));
        well(x + 66, y + 18, 18, 18);
        icon(r.result(), x + 67, y + 19);
        if (r.yield() > 1) badge(Integer.toString(r.yield()), x + 66, y + 18, 18);
    }

    /** One icon and its wrapped text per fact, step apart, with {KEY} replaced by
     *  the manual's key. A single line is centred on its icon. Returns the next y. */
    private int factRows(List<ManualPages.Fact> facts, int x, int y, int step, int w) {
        for (ManualPages.Fact f : facts) {
            icon(f.icon(), x, y);
            List<String> wrap = wrap(m, f.text().replace("{KEY}", m.manualKey()), w);
            // A single line is dropped 4 pixels, about half of 16 minus an 8 pixel line, so it
            // lines up with the icon's middle.
            int ty = y + (wrap.size() == 1 ? 4 : 0);
            // The text starts 20 pixels right of the icon: a 16 pixel icon and a 4 pixel gap.
            for (int i = 0; i < wrap.size(); i++) text(x + 20, ty + LINE * i, "gold", wrap.get(i));
            y += step;
        }
        return y;
    }

    private void cover() {
        int cx = 270;
        ops.add(new Piece("manual/logo", cx - 62, ManualPages.COVER_LOGO_Y, 125, 60));
        String t = "THE MARINE'S FIELD MANUAL";
        int hw = m.textWidth(t) / 2;
        centred(cx, ManualPages.COVER_TITLE_Y, "white", t);
        // Each skull sits 10 pixels outside the title's half-width, one on either side, each 20
        // pixels wide.
        ops.add(new Piece("manual/skull1", cx - hw - 10 - 20, 134, 20, 19));
        ops.add(new Piece("manual/skull1_back", cx + hw + 10, 134, 20, 19));
    }

    private void card(ManualPages.Card c) {
        title(c.title());
        showcase(c.showcase(), TX, 44, 96, 64);
        text(TX, 110, "gold", c.caption());
        text(RECIPE_X, ManualPages.TITLE_Y, "dim", "RECIPE");
        recipe(c.recipe(), RECIPE_X, RECIPE_Y);
        factRows(c.facts(), TX, 120, LINE + 8, 292);
    }

    private void facts(ManualPages.Facts f) {
        title(f.title());
        int x = TX;
        // playa1 stands for the Marine herself, drawn in her colour.
        if (f.showcase() != null && "playa1".equals(f.showcase().sprite())) {
            recess(x, 44, 96, 80);
            int[] wh = m.sprite("playa1");
            // The Marine is drawn at scale 1 and is not fitted, so a sprite larger than 96 by 80
            // overruns the recess.
            if (wh != null) ops.add(new Marine(x + (96 - wh[0]) / 2, 44 + (80 - wh[1]) / 2, 1, m.color()));
            hots.add(new Hot(x, 44, x + 96, 44 + 80, tip(f.showcase()), -1, -1, null));
        } else if (f.showcase() != null) {
            showcase(f.showcase(), x, 44, 96, 80);
        }
        if (f.showcase() != null) {
            // 162 is TX + 48, the middle of the 96 wide showcase. The first caption line is white
            // and the rest are gold.
            for (int i = 0; i < f.caption().size(); i++)
                centred(162, 128 + LINE * i, i == 0 ? "white" : "gold", f.caption().get(i));
            if (f.marineButton()) {
                boolean on = m.marine();
                // The button sits just below the caption's last line, so it moves down with every
                // caption line.
                int by = 130 + LINE * f.caption().size();
                ops.add(new Key(x, by, 96, 24, m.marinePending(), on ? "STOP BEING" : "BECOME",
                        "THE MARINE", true, false));
                hots.add(new Hot(x, by, x + 96, by + 24, null, -1, -1, "marine"));
            }
            // With a showcase the facts start past it: 96 pixels plus an 8 pixel gap.
            x += 96 + 8;
        }
        // The 20 pixels are the icon and gap that factRows puts before the text.
        int w = RIGHT - (x + 20);
        // More than six facts get a tighter step, 20 pixels instead of 22, so they still fit the
        // page.
        factRows(f.facts(), x, 46, f.facts().size() > 6 ? LINE + 11 : LINE + 13, w);
    }

    private void table(ManualPages.Table t) {
        title(t.title());
        text(TX + 26, 48, "dim", t.h0());
        text(TX + 96, 48, "dim", t.h1());
        if (t.h2() != null) text(TX + 236, 48, "dim", t.h2());
        if (t.h3() != null) text(TX + 276, 48, "dim", t.h3());
        int y = 60;
        for (ManualPages.Row r : t.rows()) {
            well(TX, y, 22, 22);
            // The row icon gets a 20 pixel square, inset 1 in a 22 well.
            icon(r.icon(), TX + 1, y + 1, 20);
            text(TX + 26, y + LINE - 2, "white", r.name());
            int x = TX + 96;
            for (ManualPages.Ingredient in : r.ingredients()) {
                ingredientWell(in, x, y + 2);
                x += 20;
            }
            // Ingredients are 20 pixels apart. The arrow goes just after the last one, and the
            // result is the row's own icon 10 pixels further on.
            ops.add(new Arrow(x - 1, y + 4));
            well(x + 10, y + 2, 18, 18);
            icon(r.icon(), x + 11, y + 3);
            if (r.yield() > 1) badge(Integer.toString(r.yield()), x + 10, y + 2, 18);
            if (r.each() != null) text(TX + 236, y + LINE - 2, "white", r.each());
            if (r.stack() != null) text(TX + 276, y + LINE - 2, "gold", r.stack());
            y += 26;
        }
        // The foot goes 2 pixels below the last row as one more fact row.
        if (t.foot() != null) factRows(List.of(t.foot()), TX, y + 2, LINE + 9, 292);
    }

    /** A numeric table: each row's icon, name and note, and its value in large
     *  digits; the caption and an optional recipe to the right. */
    private void values(ManualPages.Values v) {
        title(v.title());
        int y = 48;
        for (ManualPages.Value row : v.rows()) {
            well(TX, y, 26, 26);
            icon(row.icon(), TX + 1, y + 1, 24);
            text(TX + 32, y + 3, "white", row.name());
            text(TX + 32, y + 14, "gold", row.note());
            // The value is drawn in scale 2 digits, which bounds measures as 10 by 12 pixels per
            // character.
            ops.add(new Digits(row.value(), TX + 134, y + 6, 2, false));
            y += LINE + 19;
        }
        int cx = TX + 180;
        List<String> wrap = wrap(m, v.caption(), 132);
        for (int i = 0; i < wrap.size(); i++) text(cx, 50 + LINE * i, "gold", wrap.get(i));
        if (v.recipe() != null) {
            text(cx, 124, "dim", v.recipeLabel());
            recipe(v.recipe(), cx, 134);
        }
    }

    /** Sections of icons, ten a row, each square badged with its section's points. */
    private void grid(ManualPages.Grid g) {
        title(g.title());
        int y = 48;
        for (ManualPages.Section s : g.sections()) {
            text(TX, y, "dim", s.label());
            y += LINE + 1;
            for (int i = 0; i < s.icons().size(); i++) {
                // Ten icons a row, each 20 pixels across and down. Icon 13 sits in column 3 of the
                // second row.
                int x = TX + (i % 10) * 20, py = y + (i / 10) * 20;
                well(x, py, 18, 18);
                ManualPages.Icon ic = s.icons().get(i);
                String nm = tip(ic);
                // The tip gains the section's points, with "1 POINT" singular. An icon with no tip
                // keeps none.
                icon(ic.named(nm == null ? null : nm + ": " + s.points()
                    + (s.points() == 1 ? " POINT" : " POINTS")), x + 1, py + 1);
                badge(Integer.toString(s.points()), x, py, 18);
            }
            // The rows used are rounded up: 11 icons take 2 rows, 40 pixels plus a 6 pixel gap. An
            // empty section only takes its label and the gap.
            y += ((s.icons().size() + 9) / 10) * 20 + 6;
        }
        List<String> foot = wrap(m, g.foot(), RIGHT - TX);
        for (int i = 0; i < foot.size(); i++) text(TX, y + 4 + LINE * i, "gold", foot.get(i));
    }

    /** The marine's bar at its real size, each region numbered above it, with
     *  the legend below. */
    private void bar(ManualPages.Bar b) {
        title(b.title());
        ops.add(new Piece("bar/full", BAR_X, BAR_Y, 320, MarineStatusArt.BAR_H));
        for (int i = 0; i < b.regions().length; i++) {
            int x0 = b.regions()[i][0], x1 = b.regions()[i][1];
            // Region x0 and x1 are relative to the bar's left edge. The key is centred over their
            // middle.
            int cx = BAR_X + (x0 + x1) / 2;
            // A numbered key above the region, with a tick down to the bar.
            fill(cx, BAR_Y - 8, cx + 1, BAR_Y, 96);
            keyFace(cx - 5, BAR_Y - 20, 11, 12);
            ops.add(new Digits(Integer.toString(i + 1), cx - 2, BAR_Y - 17, 1, true));
            hots.add(new Hot(BAR_X + x0, BAR_Y, BAR_X + x1, BAR_Y + MarineStatusArt.BAR_H,
                b.legend().get(i).substring(3), -1, i, null));
        }
        for (int i = 0; i < b.legend().size(); i++)
            text(TX, LEGEND_Y + LEGEND_PITCH * i, "gold", b.legend().get(i));
    }

    /** The rules, as the rules are: on lamps, and on and off with one click. */
    private void rules(ManualPages.Rules pg) {
        title(pg.title());
        // The heading either invites a click or shows the page's note, depending on whether this
        // player may set rules.
        text(194, ManualPages.TITLE_Y, "dim", m.canSetRules() ? "CLICK A LAMP TO TURN IT." : pg.note());
        int y = 48;
        for (int i = 0; i < pg.rules().size(); i++) {
            ManualPages.Rule r = pg.rules().get(i);
            boolean on = m.rule(i);
            // A needs of -1 or less marks a top-level rule. Otherwise it is the index of the rule
            // this one depends on, and it must be a valid index.
            boolean sub = r.needs() >= 0;
            // A sub-rule is only live while the rule it needs is on.
            boolean live = !sub || m.rule(r.needs());
            int x = TX + (sub ? 16 : 0);
            well(x, y, LINE + 2, 12);
            // The lamp is only lit when the rule is on and live. The ON or OFF word still shows
            // the stored state, dimmed when not live.
            ops.add(new Piece(on && live
                ? "station/lamp_green" : "station/lamp_dark",
                x + 2, y + 2, 7, 8));
            text(x + LINE + 7, y + 2, live ? "white" : "dim", r.name());
            text(x + LINE + 7 + m.textWidth(r.name()) + 6, y + 2, on && live ? "green" : "dim", on ? "ON" : "OFF");
            text(x + LINE + 7, y + LINE + 2, live ? "gold" : "dim", r.line());
            String tipText = !live
                ? "NEEDS " + pg.rules().get(r.needs()).name() + " ON"
                : (on ? "ON. " : "OFF. ") + (m.canSetRules()
                    ? (on ? "CLICK TO TURN IT OFF" : "CLICK TO TURN IT ON")
                    : "OPS ONLY");
            // The action is null unless the rule is live and this player may set rules, so such a
            // click does nothing and only the tip explains why.
            hots.add(new Hot(x, y, x + LINE + 2, y + 12, tipText,
                -1, -1, live && m.canSetRules() ? "rule:" + i : null));
            y += RULE_PITCH;
        }
    }

    /** A one-pixel gold ring around a slot that is the thing being chosen. */
    private void ring(int x0, int y0, int x1, int y1) {
        // The ring is drawn on the pixels just outside the slot. Callers pass the slot's box grown
        // by one on each side.
        fill(x0, y0, x1, y0 + 1, 160);
        fill(x0, y1 - 1, x1, y1, 160);
        fill(x0, y0, x0 + 1, y1, 160);
        fill(x1 - 1, y0, x1, y1, 160);
    }

    /** Every palette index in its own swatch, ringing the one being worn, a
     *  preview of the Marine and the bar's face, Doom's four tables and a hex field. */
    private void colors(ManualPages.Colors c) {
        title(c.title());
        int colour = m.color();
        boolean ringed = false;
        for (int i = 0; i < 256; i++) {
            int x = TX + (i % 16) * SWATCH, y = GRID_Y + (i / 16) * SWATCH;
            // Each swatch is filled SWATCH - 1 pixels square, leaving a 1 pixel gap that the ring
            // can sit in, while its hotspot covers the full 8 pixels.
            fill(x, y, x + SWATCH - 1, y + SWATCH - 1, i);
            // Only the low 24 bits are kept. The tip, the action and the match against the worn
            // colour all use plain RGB.
            int rgb = m.pal(i) & 0xFFFFFF;
            hots.add(new Hot(x, y, x + SWATCH, y + SWATCH, MarineColor.hex(rgb), -1, -1, "color:" + rgb));
            // Only the first matching index is ringed, since the palette can hold the same RGB
            // more than once. A worn table never rings a swatch; its own key is ringed below.
            if (!ringed && !MarineColor.isTable(colour) && rgb == colour) {
                ring(x - 1, y - 1, x + SWATCH, y + SWATCH);
                ringed = true;
            }
        }
        recess(PREVIEW_X, GRID_Y, PREVIEW_W, PREVIEW_H);
        int[] man = m.sprite("playa1");
        if (man != null) {
            int mx = PREVIEW_X + 23;
            int my = GRID_Y + (PREVIEW_H - man[1]) / 2;
            ops.add(new Marine(mx, my, 1, colour));
            hots.add(new Hot(mx, my, mx + man[0], my + man[1], "THE MARINE", -1, -1, null));
        }
        // The bar's face, at twice its size.
        int[] back = m.sprite("stfb0");
        if (back != null) {
            int fx = PREVIEW_X + 97;
            int fy = GRID_Y + (PREVIEW_H - back[1] * 2) / 2;
            ops.add(new Face(fx, fy, 2, colour));
            hots.add(new Hot(fx, fy, fx + back[0] * 2, fy + back[1] * 2, "THE BAR'S FACE", -1, -1, null));
        }
        text(PREVIEW_X, FOUR_Y + 5, "dim", "DOOM'S FOUR");
        for (int k = 0; k < 4; k++) {
            int sx = PREVIEW_X + 98 + k * 20;
            // Each table as a gradient along its ramp.
            fill(sx, FOUR_Y, sx + 16, FOUR_Y + 18, 7);
            for (int g = 0; g < 14; g++)
                fill(sx + 1 + g, FOUR_Y + 1, sx + 2 + g, FOUR_Y + 17,
                    MarineColor.TABLE_START[k] + g * 16 / 14);
            hots.add(new Hot(sx, FOUR_Y, sx + 16, FOUR_Y + 18,
                MarineColor.TABLE_NAMES[k], -1, -1, "color:" + MarineColor.table(k)));
            // A table is ringed only when the worn colour is exactly that table's value.
            if (colour == MarineColor.table(k)) ring(sx - 1, FOUR_Y - 1, sx + 17, FOUR_Y + 19);
        }
        text(PREVIEW_X, HEX_Y, "dim", "HEX");
        String field = m.hexField();
        // While a table is worn, the field shows the RGB of that table's first palette index.
        int shown = MarineColor.isTable(colour) ? m.pal(MarineColor.TABLE_START[MarineColor.tableOf(colour)]) : colour;
        text(PREVIEW_X + 30, HEX_Y, "white",
            field != null ? "#" + field + "_" : MarineColor.hex(shown));
        hots.add(new Hot(PREVIEW_X + 26, HEX_Y - 3, PREVIEW_X + 100, HEX_Y + 11,
            field != null ? "SIX DIGITS, THEN RETURN" : "CLICK, THEN TYPE", -1, -1, "hex"));
    }

    /** An ON/OFF key. */
    private void toggle(int x, int y, boolean on, String action, String tip) {
        // Every toggle is a 40 by 14 key whose pressed state is its on state.
        ops.add(new Key(x, y, 40, 14, on, on ? "ON" : "OFF", null, true, false));
        hots.add(new Hot(x, y, x + 40, y + 14, tip, -1, -1, action));
    }

    /** A slider of dots + 1 notches, each notch its own hotspot whose action is
     *  the given prefix and the notch's number. */
    private void thermo(int x, int y, int dots, int dot, String action, String[] tips) {
        ops.add(new Thermo(x, y, dots, dot));
        // There are dots + 1 notches, so tips needs at least that many entries. dots 15 gives
        // notches 0 to 15, 8 pixels apart and starting 8 pixels in.
        for (int i = 0; i <= dots; i++) {
            int hx = x + 8 + i * 8;
            hots.add(new Hot(hx, y, hx + 8, y + 13, tips[i], -1, -1, action + i));
        }
    }

    /** Palette index 112 as Doom's colourmap shades it from near to far at this
     *  light level: in 32 stepped cells, or blended pixel by pixel when smooth. */
    private void rampBar(int x, int y, int level, boolean smooth) {
        if (smooth) {
            for (int px = 0; px < 256; px++) {
                double z = 40.0 + px * 7.5;
                // Depth z runs from 40 to 40 + 255 × 7.5 = 1952.5. At level 15 and z 40 the value
                // is 0 - 32, clamped to 0. At level 0 and z 1952.5 it is 60 - 0.66, clamped to 31.
                double index = Math.max(0.0, Math.min(31.0, (15 - level) * 4 - 1280.0 / z));
                // The band is the whole part of the index and the blend weight is its fraction.
                // The next band is capped at 31 so the last pixel does not read past the table.
                int band = (int) index;
                int lo = m.shaded(112, band);
                int hi = m.shaded(112, Math.min(31, band + 1));
                ops.add(new Rgb(x + px, y, x + px + 1, y + LINE + 1, blend(lo, hi, index - band)));
            }
        } else {
            for (int cell = 0; cell < 32; cell++) {
                double z = 40.0 + cell * 60.0;
                // The stepped bar takes 32 cells of 8 pixels, each 60 depth units apart. It
                // truncates 1280 / z before subtracting, so it lands on whole bands with no
                // blending.
                int index = Math.max(0, Math.min(31, (15 - level) * 4 - (int) (1280.0 / z)));
                ops.add(new Rgb(x + cell * 8, y, x + cell * 8 + 8, y + LINE + 1, m.shaded(112, index)));
            }
        }
        fill(x, y, x + 256, y + 1, 7);
        fill(x, y + LINE, x + 256, y + LINE + 1, 96);
    }

    private static int blend(int a, int b, double t) {
        // The result is always fully opaque. Only the three colour channels at shifts 0, 8 and 16
        // are blended.
        int out = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int ca = (a >> shift) & 0xFF, cb = (b >> shift) & 0xFF;
            // With t = 0.5, a channel blended from 0x00 to 0xFF gives 127.5, which rounds to 128.
            out |= ((int) Math.round(ca + (cb - ca) * t)) << shift;
        }
        return out;
    }

    private void look(ManualPages.Look pg) {
        title(pg.title());
        LookState l = m.look();
        int y = 48, toggleX = TX + 70;
        text(TX, y + 4, "white", "LIGHT");
        toggle(toggleX, y, l.light(), "look:light",
            l.light() ? "DOOM'S LIGHT: ON" : "DOOM'S LIGHT: OFF");
        text(TX + 120, y + 4, "dim", "SMOOTH");
        toggle(TX + 176, y, l.smooth(), "look:smooth",
            l.smooth() ? "SMOOTH: THE DARK DEEPENS WITHOUT DOOM'S BANDS"
                : "STEPS: DOOM'S 32 BANDS, LINES AND ALL");
        y += 30;
        text(TX, y + 4, "white", "PIXELS");
        toggle(toggleX, y, l.pixels(), "look:pixels",
            l.pixels() ? "DOOM'S ROWS: ON" : "DOOM'S ROWS: OFF");
        text(TX + 120, y + 4, "dim", "ROWS");
        String[] rowTips = new String[LookSteps.ROWS.length];
        for (int i = 0; i < rowTips.length; i++) rowTips[i] = LookSteps.ROWS[i] + " ROWS";
        thermo(TX + 160, y, LookSteps.ROWS.length - 1, l.rowStep(), "look:rows:", rowTips);
        text(TX + 272, y + 4, "white", Integer.toString(l.rows()));

        y += 30;
        text(TX, y + 4, "white", "PALETTE");
        toggle(toggleX, y, l.palette(), "look:palette",
            l.palette() ? "PLAYPAL: ON" : "PLAYPAL: OFF");
        // Every other palette index, as a sample of the palette.
        for (int i = 0; i < 128; i++) fill(TX + 122 + i, y + 2, TX + 123 + i, y + LINE + 3, i * 2);
        // RIGHT - 62 is 364, which is TX + 122 + 128, so these edge lines span exactly the 128
        // pixel strip.
        fill(TX + 122, y + 2, RIGHT - 62, y + 3, 7);
        fill(TX + 122, y + LINE + 2, RIGHT - 62, y + LINE + 3, 96);

        y += 30;
        text(TX, y + 4, "white", "WITH /MARINE");
        toggle(TX + 96, y, l.auto(), "look:auto",
            l.auto() ? "THE LIGHT AND THE SKY COME WITH THE MARINE IN VIEW"
                : "SET BY HAND. CLICK TO FOLLOW /MARINE AGAIN");
    }

    /** One tip per light level, naming the light the click sets. */
    private static String[] levelTips(String where) {
        String[] tips = new String[16];
        // Level i is named as light i × 16, so level 15 reads "LIGHT 240". The pages show the same
        // product.
        for (int i = 0; i < tips.length; i++) tips[i] = where + " LIGHT " + i * 16;
        return tips;
    }

    private void light(ManualPages.Light pg) {
        title(pg.title());
        LookState l = m.look();
        int y = 48;
        text(TX, y + 4, "white", "DEFAULT");
        thermo(TX + 80, y, 15, l.level(), "look:level:", levelTips("DEFAULT"));
        text(TX + 222, y + 4, "white", Integer.toString(l.level() * 16));
        rampBar(TX, y + 20, l.level(), l.smooth());
        text(TX, y + 33, "dim", "NEAR");
        text(370 - m.textWidth("FAR"), y + 33, "dim", "FAR");
        y = 98;
        for (int d = 0; d < 3; d++, y += 28) {
            String where = LookConfig.DIMENSIONS[d];
            text(TX, y + 4, "white", where);
            thermo(TX + 80, y, 15, l.levelOf()[d], "look:lvl:" + d + ":", levelTips(where));
            // A dimension that follows the default shows its value dimmed and its DEFAULT key
            // pressed.
            text(TX + 220, y + 4, l.levelDefault()[d] ? "dim" : "white",
                Integer.toString(l.levelOf()[d] * 16));
            ops.add(new Key(TX + 250, y, 60, 14, l.levelDefault()[d], "DEFAULT", null, true, false));
            hots.add(new Hot(TX + 250, y, TX + 310, y + 14,
                l.levelDefault()[d] ? "FOLLOWS THE DEFAULT"
                    : "ITS OWN. CLICK TO FOLLOW THE DEFAULT",
                -1, -1, "look:lvldef:" + d));
        }
    }

    /** Doom's sky switch, then per dimension its own switch and the picked sky,
     *  with keys to step through the skies when there is more than one. */
    private void sky(ManualPages.Sky pg) {
        title(pg.title());
        LookState l = m.look();
        toggle(TX + 70, 28, l.sky(), "look:sky",
            l.sky() ? "DOOM'S SKY: ON" : "DOOM'S SKY: OFF");
        int n = LookArt.skyCount();
        int wads = LookArt.wadCount();
        text(TX + 120, 32, "dim",
            n == 0 ? "NO SKIES" : n + " SKIES, " + wads
                + (wads == 1 ? " WAD" : " WADS"));
        for (int row = 0; row < 3; row++) {
            int y = 52 + row * 46;
            // skyOf holds each dimension's chosen sky index. A null pick skips the thumbnail, the
            // step keys and the names, but the dimension's switch is still drawn.
            LookArt.Sky pick = LookArt.sky(l.skyOf()[row]);
            String where = LookConfig.DIMENSIONS[row];
            text(TX, y + 2, "white", where);
            toggle(TX, y + 18, l.skyOn()[row], "look:skyon:" + row,
                l.skyOn()[row] ? where + ": THE SKY" : where + ": MINECRAFT'S SKY");
            if (pick == null) continue;
            ops.add(new Piece(pick.thumb(), TX + 82, y, 96, 36));
            hots.add(new Hot(TX + 82, y, TX + 178, y + 36,
                pick.wad() + " " + pick.lump(), -1, -1, null));
            // The step keys only appear when there is more than one sky. Their action ends in -1
            // or 1 for the direction.
            if (n > 1) {
                ops.add(new Key(TX + 186, y + 10, 14, 14, false, "<", null, true, false));
                hots.add(new Hot(TX + 186, y + 10, TX + 200, y + 24,
                    null, -1, -1, "look:sky:" + row + ":-1"));
                ops.add(new Key(TX + 296, y + 10, 14, 14, false, ">", null, true, false));
                hots.add(new Hot(TX + 296, y + 10, TX + 310, y + 24,
                    null, -1, -1, "look:sky:" + row + ":1"));
            }
            text(TX + 206, y + 8, "white", pick.wad());
            text(TX + 206, y + 20, "dim", pick.lump());
        }
    }

    /** The music player: what is playing, its buttons, the volume, and a page
     *  of {@link #MUSIC_ROWS} tracks, each one a click to play. */
    private void music(ManualPages.Music page) {
        title(page.title());
        MusicState ms = m.music();
        int n = ms.tracks().size();
        // A playing index of -1, or one past the end of the list, counts as nothing playing.
        MusicState.Row now = ms.playing() >= 0 && ms.playing() < n ? ms.tracks().get(ms.playing()) : null;
        int y = 46, right = TX + 100;
        text(TX, y, "dim", "NOW PLAYING");
        text(right, y, now == null ? "dim" : "white", now == null ? "NOTHING" : cut(now.name(), RIGHT - right));
        if (now != null) text(right, y + LINE + 1, "dim", cut(now.wad() + "  " + now.lump(), RIGHT - right));
        y += 22;
        // With no tracks there are no transport keys. The row then only holds the page keys, which
        // appear only with more than one page.
        if (n > 0) {
            ops.add(new Key(TX, y, 48, 14, now != null, now != null ? "STOP" : "PLAY", null, true, false));
            hots.add(new Hot(TX, y, TX + 48, y + 14, now != null ? "STOP" : "PLAY",
                -1, -1, now != null ? "music:stop" : "music:resume"));
            ops.add(new Key(TX + 56, y, 14, 14, false, "<", null, true, false));
            hots.add(new Hot(TX + 56, y, TX + 70, y + 14, "THE TRACK BEFORE", -1, -1, "music:prev"));
            ops.add(new Key(TX + 74, y, 14, 14, false, ">", null, true, false));
            hots.add(new Hot(TX + 74, y, TX + 88, y + 14, "THE TRACK AFTER", -1, -1, "music:next"));
            text(right, y + 4, "white", "LOOP");
            toggle(TX + 140, y, ms.loop(), "music:loop", ms.loop() ? "THE TRACK REPEATS, AS DOOM PLAYS IT" : "ONCE THROUGH, THEN QUIET");
        }
        // There is always at least one page, so floorMod never divides by zero, and the shown page
        // wraps: page -1 of 3 shows page 3. 17 tracks at 8 a page make 3 pages.
        int pages = Math.max(1, (n + MUSIC_ROWS - 1) / MUSIC_ROWS), pg = Math.floorMod(ms.page(), pages);
        if (pages > 1) {
            ops.add(new Key(TX + 226, y, 14, 14, false, "<", null, true, false));
            hots.add(new Hot(TX + 226, y, TX + 240, y + 14, "THE PAGE BEFORE", -1, -1, "music:page:-1"));
            text(TX + 246, y + 4, "dim", (pg + 1) + "/" + pages);
            ops.add(new Key(TX + 298, y, 14, 14, false, ">", null, true, false));
            hots.add(new Hot(TX + 298, y, TX + 312, y + 14, "THE PAGE AFTER", -1, -1, "music:page:1"));
        }
        y += 17;
        text(TX, y + 4, "white", "VOLUME");
        String[] tips = new String[16];
        for (int i = 0; i <= 15; i++) tips[i] = "MUSIC VOLUME " + i + " OF 15, UNDER MINECRAFT'S MUSIC SLIDER";
        thermo(TX + 80, y, 15, ms.volume(), "music:vol:", tips);
        text(TX + 222, y + 4, "white", Integer.toString(ms.volume()));
        y += 15;
        if (n == 0) text(TX, y, "dim", "NO MUSIC IN ANY WAD");
        for (int i = 0; i < MUSIC_ROWS; i++) {
            // at is the track's index in the whole list, so a row's play action names the track,
            // not its place on the page.
            int at = pg * MUSIC_ROWS + i;
            if (at >= n) break;
            MusicState.Row t = ms.tracks().get(at);
            int ry = y + i * (LINE + 1);
            boolean on = at == ms.playing();
            if (on) text(TX, ry, "gold", ">");
            text(TX + 12, ry, on ? "gold" : "dim", t.lump());
            text(TX + 84, ry, on ? "gold" : "white", cut(t.name(), 150));
            text(RIGHT - m.textWidth(t.wad()), ry, "dim", t.wad());
            hots.add(new Hot(TX, ry, RIGHT, ry + LINE, t.name() + " (" + t.wad() + ")", -1, -1, "music:play:" + at));
        }
        text(TX, 181, "dim", cut(ms.status(), 312));
    }

    /**
     * Cuts characters off the end until the text fits, but always keeps at least one character. An
     * empty string is returned as it is.
     */
    private String cut(String s, int w) {
        String out = s;
        while (out.length() > 1 && m.textWidth(out) > w) out = out.substring(0, out.length() - 1);
        return out;
    }

    /** Lays out one page's draw ops and hotspots. */
    public static Composition compose(ManualPages.Page page, Metrics m) {
        ManualLayout l = new ManualLayout(m);
        // A page of a type not listed here gets an empty composition with no ops and no hotspots.
        if (page instanceof ManualPages.Cover) l.cover();
        else if (page instanceof ManualPages.Card c) l.card(c);
        else if (page instanceof ManualPages.Facts f) l.facts(f);
        else if (page instanceof ManualPages.Table t) l.table(t);
        else if (page instanceof ManualPages.Values v) l.values(v);
        else if (page instanceof ManualPages.Grid g) l.grid(g);
        else if (page instanceof ManualPages.Bar b) l.bar(b);
        else if (page instanceof ManualPages.Rules r) l.rules(r);
        else if (page instanceof ManualPages.Recipes r) l.recipes(r);
        else if (page instanceof ManualPages.Colors c) l.colors(c);
        else if (page instanceof ManualPages.Look lk) l.look(lk);
        else if (page instanceof ManualPages.Light lt) l.light(lt);
        else if (page instanceof ManualPages.Sky s) l.sky(s);
        else if (page instanceof ManualPages.Music mu) l.music(mu);
        else if (page instanceof ManualPages.Cast c) l.castCard(c);
        return new Composition(l.ops, l.hots);
    }

    /** Up to six recipes, three a row, each with up to two lines of its result's name. */
    private void recipes(ManualPages.Recipes r) {
        title("RECIPES: " + r.title());
        // Only the first six recipes are drawn, three a row, 104 pixels across and 72 down. Any
        // beyond six are not shown.
        for (int i = 0; i < r.recipes().size() && i < 6; i++) {
            ManualPages.Recipe rec = r.recipes().get(i);
            int x = TX + (i % 3) * 104, y = 44 + (i / 3) * 72;
            recipeCompact(rec, x, y);
            String name = tip(rec.result());
            if (name != null) {
                List<String> wrap = wrap(m, name, 98);
                for (int k = 0; k < wrap.size() && k < 2; k++) text(x, y + 56 + LINE * k, "dim", wrap.get(k));
            }
        }
    }

    private void castCard(ManualPages.Cast c) {
        // A monster wider than 120 pixels pushes its text to the left edge.
        boolean wide = m.sprite(c.prefix() + "a1") instanceof int[] wh && wh[0] > ManualPages.CAST_WIDE;
        // A missing sprite makes the instanceof test fail, so the monster counts as narrow and its
        // text starts at 258.
        int x = wide ? TX : 258, w = RIGHT - x, y = 36;
        text(x, y, "gold", "HEALTH " + c.health());
        y += LEGEND_PITCH;
        for (String line : wrap(m, c.attack(), w)) {
            text(x, y, "gold", line);
            y += LINE;
        }
        y += LINE;
        text(x, y, "gold", "DROPS " + c.dropName());
        if (c.drop() != null && c.drop().sprite() != null) {
            int[] wh = m.sprite(c.drop().sprite());
            if (wh != null) {
                int[] fit = fit(wh[0], wh[1], 120, 40);
                // The drop is fitted to 120 by 40 and placed at the text's left edge, not centred.
                ops.add(new Sprite(c.drop().sprite(), x, y + 12, fit[0], fit[1]));
                hots.add(new Hot(x, y + 12, x + fit[0], y + 12 + fit[1], tip(c.drop()), -1, -1, null));
            }
        }
    }

    /** The x a cast member is centred on, for a wide one or a narrow one. */
    public static int castCentre(boolean wide) {
        // Only the x is given here. This layout places the text to suit it but draws no op for the
        // monster itself.
        return wide ? 270 : ManualPages.CAST_CENTRE;
    }

    /** The box an op covers, or null for ops that are not measured: fills,
     *  colour runs, badges, chrome keys and sprites that are missing. */
    public static int[] bounds(ManualLayout.Op op, ManualLayout.Metrics m) {
        // Text is measured as 8 pixels high and as wide as the metrics say.
        if (op instanceof Text t) return new int[]{t.x(), t.y(), t.x() + m.textWidth(t.s()), t.y() + 8};
        if (op instanceof Piece p) return new int[]{p.x(), p.y(), p.x() + p.w(), p.y() + p.h()};
        if (op instanceof Sprite s) return new int[]{s.x(), s.y(), s.x() + s.w(), s.y() + s.h()};
        if (op instanceof ManualLayout.Item i) return new int[]{i.x(), i.y(), i.x() + 16 * i.scale(), i.y() + 16 * i.scale()};
        // Badge digits are left unmeasured. Other digits are 5 pixels a character and 6 pixels
        // high, both times the scale.
        if (op instanceof ManualLayout.Digits d) return d.badge() ? null
            : new int[]{d.x(), d.y(), d.x() + d.s().length() * 5 * d.scale(), d.y() + 6 * d.scale()};
        if (op instanceof ManualLayout.Arrow a) return new int[]{a.x(), a.y(), a.x() + 10, a.y() + 14};
        if (op instanceof ManualLayout.Key k) return k.chrome() ? null
            : new int[]{k.x(), k.y(), k.x() + k.w(), k.y() + k.h()};
        if (op instanceof ManualLayout.Marine mo) {
            int[] wh = m.sprite("playa1");
            return wh == null ? null : new int[]{mo.x(), mo.y(), mo.x() + wh[0] * mo.scale(), mo.y() + wh[1] * mo.scale()};
        }
        if (op instanceof Face f) {
            int[] wh = m.sprite("stfb0");
            return wh == null ? null : new int[]{f.x(), f.y(), f.x() + wh[0] * f.scale(), f.y() + wh[1] * f.scale()};
        }
        // This width matches the notches: 8 pixels in, dots + 1 notches of 8 each.
        if (op instanceof ManualLayout.Thermo t) return new int[]{t.x(), t.y(), t.x() + 16 + t.dots() * 8, t.y() + 13};
        return null;
    }

    /** A page's draw ops and its hotspots. */
    public record Composition(List<ManualLayout.Op> ops, List<ManualLayout.Hot> hots) {}

    /** One thing to draw. */
    public sealed interface Op permits Text, Piece, Sprite, Item, Fill, Digits, Arrow,
        Key, Marine, Face, Rgb, Thermo {}
    public record Text(int x, int y, String ramp, String s) implements Op {}
    public record Piece(String name, int x, int y, int w, int h) implements Op {}
    public record Sprite(String name, int x, int y, int w, int h) implements Op {}
    public record Item(String id, int x, int y, int scale, boolean crossed) implements Op {}
    public record Fill(int x0, int y0, int x1, int y1, int index) implements Op {}
    public record Digits(String s, int x, int y, int scale, boolean badge) implements Op {}
    public record Arrow(int x, int y) implements Op {}
    public record Marine(int x, int y, int scale, int colour) implements Op {}
    public record Face(int x, int y, int scale, int colour) implements Op {}
    public record Rgb(int x0, int y0, int x1, int y1, int argb) implements Op {}
    public record Key(int x, int y, int w, int h, boolean pressed, String label, String label2,
                      boolean centred, boolean chrome) implements Op {}
    public record Thermo(int x, int y, int dots, int dot) implements Op {}

    /** A hotspot in manual pixel coordinates: its tip, the page it links to or
     *  -1, the legend line it belongs to or -1, and its action or null. */
    public record Hot(int x0, int y0, int x1, int y1, String tip, int link, int legend, String action) {}

    /**
     * i indexes MarineRules.DEFAULTS directly, so it must be in that array's range.
     */
    public static boolean defaultRule(int i) {
        return MarineRules.DEFAULTS[i];
    }
}
