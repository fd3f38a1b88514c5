/*
 * Holds the Marine's Manual as static data: layout coordinates for the book screen, immutable
 * records for each kind of page, and two growing lists, PAGES and CHAPTERS, filled once by the
 * static initializer at class load. The initializer calls chapter() before adding a chapter's
 * pages, so each Chapter records the index of its first page. chapterOf and chapterEnd use those
 * indexes to map a page to its chapter and that chapter's bounds. titleOf and tabOf give the text
 * a page shows in its tab, and recipes() gathers every Recipe the pages hold. Cast pages carry a
 * Supplier, so their monster tables are built only when asked for.
 */
package com.jalvalix.client;

import com.jalvalix.DoomSounds;
import com.jalvalix.doom.MobjInfo;
import com.jalvalix.doom.MobjState;
import com.jalvalix.doom.Mobjs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

/**
 * The pages of the Marine's Manual, and only data.
 */
public final class ManualPages {
    // Book coordinates.

    // The index.
    public static final int INDEX_X = 6;
    /**
     * INDEX_Y equals TABS_Y, so the index and the tab row start at the same height; INDEX_PITCH is
     * 2 more than INDEX_KEY_H.
     */
    public static final int INDEX_Y = 8;
    /**
     * INDEX_X plus INDEX_W puts the index's right edge at 6 + 96 = 102, six short of PAGE_X0.
     */
    public static final int INDEX_W = 96;
    public static final int INDEX_KEY_H = 16;
    public static final int INDEX_PITCH = 18;

    // The page, to the right of the index.
    public static final int PAGE_X0 = 108;
    /**
     * The page spans x 108 to 432, and TEXT_X and RIGHT sit 6 inside each edge (108 + 6 = 114, 432
     * - 6 = 426), so moving an edge means moving its partner too.
     */
    public static final int PAGE_X1 = 432;
    public static final int TABS_Y = 8;
    public static final int TABS_H = 14;
    /**
     * PAGE_Y0 is 4 below the tab row's bottom (8 + 14 = 22), and TITLE_Y is 6 below PAGE_Y0.
     */
    public static final int PAGE_Y0 = 26;
    public static final int PAGE_Y1 = 190;
    public static final int ARROW_W = 16;
    public static final int TEXT_X = 114;
    public static final int TITLE_Y = 32;
    public static final int RIGHT = 426;
    public static final int LINE = 9;

    // The book's size.
    public static final int BW = 440;
    /**
     * The book is 440 by 200, which is 8 wider than PAGE_X1 and 10 taller than PAGE_Y1.
     */
    public static final int BH = 200;

    // The cast picture.
    public static final int CAST_FEET = 176;
    public static final int CAST_CENTRE = 188;
    public static final int CAST_WIDE = 120;

    // The card's picture.
    public static final int CARD_X = 258;
    /**
     * CARD_Y is 4 below TITLE_Y.
     */
    public static final int CARD_Y = 36;

    // The cover.
    public static final int COVER_LOGO_Y = 66;
    public static final int COVER_TITLE_Y = 140;

    /**
     * A closed set of page kinds. A new kind must be added to the permits list and given a branch
     * in titleOf, or its title falls back to COVER.
     */
    public sealed interface Page
            permits Cover, Card, Facts, Table, Values, Grid, Bar, Rules, Recipes, Colors, Look, Light, Sky, Music,
                    Cast {
    }

    /**
     * What a row shows: a sprite lump, or an item, possibly crossed out.
     */
    public record Icon(String sprite, String item, boolean crossed, String name) {
        /**
         * Each factory sets exactly one of sprite and item. sprite() fills the lump and a display
         * name, while item() and crossed() fill only the item id, so their name stays null until
         * named() is applied.
         */
        public static Icon sprite(String lump, String name) {
            return new Icon(lump, null, false, name);
        }

        public static Icon item(String id) {
            return new Icon(null, id, false, null);
        }

        /**
         * crossed() is the only factory that sets the crossed flag, and it does so only for an
         * item id.
         */
        public static Icon crossed(String id) {
            return new Icon(null, id, true, null);
        }

        /**
         * Returns a new Icon with every field copied except the name, so shared constants stay
         * unchanged; PLANKS and LOG use it to attach their labels.
         */
        public Icon named(String name) {
            return new Icon(sprite, item, crossed, name);
        }
    }

    /**
     * A line of text with an icon beside it. Card and Facts pages hold lists of these, and a Table
     * holds one as its foot.
     */
    public record Fact(Icon icon, String text) {
    }

    /**
     * An icon with how many of it are needed. shaped() always uses a count of 1, while table rows
     * list totals such as 4 cordite.
     */
    public record Ingredient(Icon icon, int count) {
    }

    /**
     * One recipe: a 3x3 grid, row by row. A smelting recipe uses only the top-left cell.
     */
    public record Recipe(Ingredient[] grid, Icon result, int yield, boolean smelt) {
    }

    /**
     * Holds no data; titleOf falls through to the literal COVER for it.
     */
    public record Cover() implements Page {
    }

    /**
     * A page built around one featured item: its caption, the recipe that makes it and a list of
     * facts. recipes() adds this recipe without a null check, and every Card here passes one.
     */
    public record Card(String title, Icon showcase, String caption, Recipe recipe, List<Fact> facts)
            implements Page {
    }

    /**
     * caption is a list of lines and showcase may be null, as on THE HORDE and TIPS. marineButton
     * is true only on THE MARINE page.
     */
    public record Facts(String title, Icon showcase, List<String> caption, List<Fact> facts, boolean marineButton)
            implements Page {
    }

    /**
     * One row of a table: what it looks like, what you put in it, what you get.
     */
    public record Row(Icon icon, String name, List<Ingredient> ingredients, int yield,
                      String each, String stack) {
    }

    /**
     * Four column headers. The AMMO table passes null for h2 and h3 and for each row's each and
     * stack, while BOXES fills all four. foot holds one extra fact for the table.
     */
    public record Table(String title, String h0, String h1, String h2,
                        String h3, List<Row> rows, Fact foot) implements Page {
    }

    /**
     * value and note are display strings, not numbers, for example +10 and STOPS AT 100 for the
     * stimpack.
     */
    public record Value(Icon icon, String name, String value, String note) {
    }

    /**
     * recipeLabel and recipe are both null on ARMOR; recipes() skips any Values page whose recipe
     * is null.
     */
    public record Values(String title, List<Value> rows, String caption, String recipeLabel,
                         Recipe recipe) implements Page {
    }

    /**
     * points matches what the label spells out, for example 2 for TWO POINTS, but the label is
     * written by hand and not derived from it.
     */
    public record Section(String label, List<Icon> icons, int points) {
    }

    /**
     * Items grouped by the points each is worth.
     */
    public record Grid(String title, List<Section> sections, String foot) implements Page {
    }

    /**
     * The hotbar legend; each region is the start and end x of a numbered part.
     */
    public record Bar(String title, List<String> legend, int[][] regions) implements Page {
    }

    /**
     * An option, by name, with a one-line summary.
     */
    public record Rule(String name, String line, int needs) {

        /**
         * needs defaults to -1 when only a name and a line are given. VANILLA_HUD is the one rule
         * here built with 0.
         */
        public Rule(String name, String line) {
            this(name, line, -1);
        }
    }

    /**
     * note is a single line kept apart from the list of rules.
     */
    public record Rules(String title, String note, List<Rule> rules) implements Page {
    }

    /**
     * A page listing several recipes. The same Recipe constant can appear here and also on a Card,
     * as the STATIONS page shows.
     */
    public record Recipes(String title, List<Recipe> recipes) implements Page {
    }

    /**
     * These five page kinds store only a title.
     */
    public record Colors(String title) implements Page {
    }

    public record Look(String title) implements Page {
    }

    public record Light(String title) implements Page {
    }

    public record Sky(String title) implements Page {
    }

    public record Music(String title) implements Page {
    }

    /**
     * Pairs a state number with a sound. missile() and melee() build the number as an offset from
     * a value on the monster's MobjInfo.
     */
    public record Cue(int state, SoundEvent sound) {
    }

    /**
     * cues may be empty, as it is for OUR HERO.
     */
    public record CastTable(MobjInfo info, List<Cue> cues) {
    }

    /**
     * prefix is a four-letter lowercase code such as poss, and OUR HERO's play matches the second
     * argument of player()'s MobjInfo. drop is null, with dropName NOTHING, for monsters that
     * leave nothing. table is a Supplier, so Mobjs is read only when it is called, and each call
     * builds a fresh CastTable.
     */
    public record Cast(String name, String prefix, int health, String attack, Icon drop, String dropName,
                       Supplier<CastTable> table) implements Page {
    }

    /**
     * first is the index in PAGES of the chapter's first page, taken from PAGES.size() at the
     * moment chapter() runs.
     */
    public record Chapter(String name, int first) {
    }

    /**
     * Filled in order by the static initializer and read by index. The list stays mutable, so a
     * page added after class load would extend the last chapter, because chapterEnd uses
     * PAGES.size() for that chapter.
     */
    public static final List<Page> PAGES = new ArrayList<>();
    /**
     * Kept in ascending order of first, which chapterOf relies on.
     */
    public static final List<Chapter> CHAPTERS = new ArrayList<>();

    /**
     * Short tab labels for long titles.
     */
    private static final Map<String, String> TABS = Map.ofEntries(
            Map.entry("THE MARINE", "MARINE"),
            Map.entry("AMMO", "ROUNDS"),
            Map.entry("THE BACKPACK", "BACKPACK"),
            Map.entry("MEDKIT STATION", "MEDKIT"),
            Map.entry("ARMOR STATION", "ARMOR"),
            Map.entry("THE RECLAIMER", "RECLAIMER"),
            Map.entry("WHAT THE VAT EATS", "JUNK"),
            Map.entry("BOXES AND DUST", "BOXES"),
            Map.entry("THE RULES", "RULES"),
            Map.entry("THE HORDE", "HORDE"));

    /**
     * Each sprite icon pairs a lowercase lump name with the uppercase label shown for it; many
     * pages share these constants.
     */
    private static final Icon STIM = Icon.sprite("stima0", "STIMPACK");
    private static final Icon MEDI = Icon.sprite("media0", "MEDIKIT");
    private static final Icon BON1 = Icon.sprite("bon1a0", "HEALTH BONUS");
    private static final Icon BON2 = Icon.sprite("bon2a0", "ARMOR BONUS");
    private static final Icon SOUL = Icon.sprite("soula0", "SOULSPHERE");
    private static final Icon MEGA = Icon.sprite("megaa0", "MEGASPHERE");
    private static final Icon ARM1 = Icon.sprite("arm1a0", "GREEN ARMOR");
    private static final Icon ARM2 = Icon.sprite("arm2a0", "MEGAARMOR");
    private static final Icon BPAK = Icon.sprite("bpaka0", "BACKPACK");
    private static final Icon CLIP = Icon.sprite("clipa0", "CLIP");
    private static final Icon SHEL = Icon.sprite("shela0", "SHELLS");
    private static final Icon ROCK = Icon.sprite("rocka0", "ROCKET");
    private static final Icon CELL = Icon.sprite("cella0", "ENERGY CELL");
    private static final Icon MARINE = Icon.sprite("playa1", "THE MARINE");
    private static final Icon PISTOL = Icon.sprite("pisga0", "PISTOL");

    /**
     * Item icons hold a namespaced id, either a minecraft id or one in the jalvalix namespace, and
     * carry no name.
     */
    private static final Icon IRON = Icon.item("minecraft:iron_ingot");
    private static final Icon IRON_BLOCK = Icon.item("minecraft:iron_block");
    private static final Icon NUGGET = Icon.item("minecraft:iron_nugget");
    private static final Icon COPPER = Icon.item("minecraft:copper_ingot");
    private static final Icon REDSTONE = Icon.item("minecraft:redstone");
    private static final Icon STICK = Icon.item("minecraft:stick");
    /**
     * PLANKS and LOG show the oak item but are labelled ANY PLANKS and ANY LOG, so the reader does
     * not take oak as the only choice.
     */
    private static final Icon PLANKS = Icon.item("minecraft:oak_planks").named("ANY PLANKS");
    private static final Icon LOG = Icon.item("minecraft:oak_log").named("ANY LOG");
    private static final Icon AMETHYST = Icon.item("minecraft:amethyst_shard");
    private static final Icon CHARCOAL = Icon.item("minecraft:charcoal");
    private static final Icon LEATHER = Icon.item("minecraft:leather");
    private static final Icon COBBLE = Icon.item("minecraft:cobblestone");
    private static final Icon CORDITE = Icon.item("jalvalix:cordite");
    private static final Icon DUST = Icon.item("jalvalix:sulfur_dust");
    private static final Icon MEDIKIT_ITEM = Icon.item("jalvalix:medikit");
    private static final Icon STIMPACK_ITEM = Icon.item("jalvalix:stimpack");
    private static final Icon BACKPACK_ITEM = Icon.item("jalvalix:backpack");
    private static final Icon RECLAIMER = Icon.item("jalvalix:reclaimer");
    private static final Icon MEDKIT_STATION = Icon.item("jalvalix:medkit_station");
    private static final Icon MEDBAY = Icon.item("jalvalix:medbay");
    private static final Icon ARMOR_STATION = Icon.item("jalvalix:armor_station");

    /**
     * Each station recipe is held in a constant because it appears twice, on its station's Card
     * and again on the STATIONS recipes page. These fields are declared above the static block, so
     * they are built before it runs; moved below it, they would still be null when the pages are
     * made.
     */
    private static final Recipe RECLAIMER_RECIPE = shaped(RECLAIMER, 1,
            COPPER, null, COPPER,
            COBBLE, COBBLE, COBBLE,
            COBBLE, COBBLE, COBBLE);

    private static final Recipe MEDKIT_RECIPE = shaped(MEDKIT_STATION, 1,
            null, Icon.item("minecraft:gold_ingot"), null,
            REDSTONE, Icon.item("minecraft:redstone_torch"), REDSTONE,
            IRON, IRON, IRON);

    private static final Recipe MEDBAY_RECIPE = shaped(MEDBAY, 1,
            IRON, Icon.item("minecraft:iron_door"), IRON,
            MEDIKIT_ITEM, REDSTONE, MEDIKIT_ITEM,
            IRON, IRON, IRON);

    private static final Recipe ARMOR_STATION_RECIPE = shaped(ARMOR_STATION, 1,
            IRON, IRON, IRON,
            CORDITE, Icon.item("minecraft:redstone_block"), CORDITE,
            IRON, IRON, IRON);

    /**
     * BACKPACK_RECIPE is reused on THE KIT page as well as its Card.
     */
    private static final Recipe BACKPACK_RECIPE = shaped(BACKPACK_ITEM, 1,
            IRON, IRON, IRON,
            LEATHER, Icon.item("minecraft:diamond"), LEATHER,
            LEATHER, LEATHER, LEATHER);

    /**
     * The shapeless ingredients fill grid cells 0 to 2 in argument order, and the other six cells
     * stay null. This recipe is reused on the HEALTH page and on THE KIT.
     */
    private static final Recipe STIMPACK_RECIPE = shapeless(STIMPACK_ITEM, 1,
            ing(Icon.item("minecraft:glass_bottle"), 1),
            ing(Icon.item("minecraft:sugar"), 1),
            ing(Icon.item("minecraft:poppy"), 1));

    private ManualPages() {
    }

    /**
     * Returns 44 once the static initializer has run, counting the cover.
     */
    public static int count() {
        return PAGES.size();
    }

    /**
     * The chapter a page belongs to.
     */
    public static int chapterOf(int page) {
        // found starts at chapter 0, so a page before every chapter start, such as a negative
        // index, maps to the cover chapter.
        int found = 0;
        // Scans every chapter rather than stopping early; because the firsts ascend, the last
        // match is the right one. For page 5 the matches are COVER at 0, MARINE at 1 and AMMO at
        // 4, so the result is 2. If two chapters shared a first index, as an empty chapter would,
        // the later one wins.
        for (int i = 0; i < CHAPTERS.size(); i++) {
            if (CHAPTERS.get(i).first() <= page) {
                found = i;
            }
        }
        return found;
    }

    /**
     * One past a chapter's last page.
     */
    public static int chapterEnd(int chapter) {
        // The last chapter has no next start, so the page count is used: TIPS starts at 43 and
        // ends at 44. Chapter 2, AMMO, ends at 7, where HEALTH begins.
        return chapter + 1 < CHAPTERS.size() ? CHAPTERS.get(chapter + 1).first() : PAGES.size();
    }

    /**
     * The tab label for a page: its short name, or else its title.
     */
    public static String tabOf(Page p) {
        // THE BACKPACK becomes BACKPACK. A title missing from TABS, such as HEALTH, THE BAR or a
        // monster's name, is used as is.
        String title = titleOf(p);
        return TABS.getOrDefault(title, title);
    }

    /**
     * The page's title; a cast page's is the monster's name.
     */
    public static String titleOf(Page p) {
        // Tests each page kind in turn, and a Cast page gives its monster's name. Any page not
        // matched, the Cover among them, yields COVER; so does a null page, since instanceof is
        // false for null.
        if (p instanceof Card c) {
            return c.title();
        }
        if (p instanceof Facts f) {
            return f.title();
        }
        if (p instanceof Table t) {
            return t.title();
        }
        if (p instanceof Values v) {
            return v.title();
        }
        if (p instanceof Grid g) {
            return g.title();
        }
        if (p instanceof Bar b) {
            return b.title();
        }
        if (p instanceof Rules r) {
            return r.title();
        }
        if (p instanceof Recipes r) {
            return r.title();
        }
        if (p instanceof Colors c) {
            return c.title();
        }
        if (p instanceof Look l) {
            return l.title();
        }
        if (p instanceof Light l) {
            return l.title();
        }
        if (p instanceof Sky s) {
            return s.title();
        }
        if (p instanceof Music mu) {
            return mu.title();
        }
        if (p instanceof Cast c) {
            return c.name();
        }
        return "COVER";
    }

    /**
     * Every recipe the book prints, in page order.
     */
    public static List<Recipe> recipes() {
        // Visits pages in list order, so recipes come out in page order. The same Recipe object
        // can occur more than once, for example BACKPACK_RECIPE from its Card and again from THE
        // KIT. A Values page without a recipe, like ARMOR, adds nothing.
        List<Recipe> out = new ArrayList<>();
        for (Page p : PAGES) {
            if (p instanceof Card c) {
                out.add(c.recipe());
            } else if (p instanceof Values v && v.recipe() != null) {
                out.add(v.recipe());
            } else if (p instanceof Recipes r) {
                out.addAll(r.recipes());
            }
        }
        return out;
    }

    private static void chapter(String name) {
        // Must be called before its chapter's pages are added, because it records the current page
        // count as the chapter's first index: COVER gets 0 and MARINE gets 1.
        CHAPTERS.add(new Chapter(name, PAGES.size()));
    }

    private static Ingredient ing(Icon icon, int count) {
        return new Ingredient(icon, count);
    }

    private static Recipe shaped(Icon result, int yield, Icon... cells) {
        // Reads exactly nine cells in row order. Fewer than nine throws
        // ArrayIndexOutOfBoundsException, and extra cells are ignored. A null cell stays an empty
        // slot, and every other cell becomes an ingredient with count 1.
        Ingredient[] grid = new Ingredient[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = cells[i] == null ? null : new Ingredient(cells[i], 1);
        }
        // smelt is false here, and nothing in the Recipe marks it as shaped rather than shapeless.
        return new Recipe(grid, result, yield, false);
    }

    private static Recipe shapeless(Icon result, int yield, Ingredient... in) {
        // Copies the ingredients into the first cells in order and stops at nine. A repeated
        // ingredient takes a cell for each use, so the cell pack's nine entries fill the grid
        // exactly.
        Ingredient[] grid = new Ingredient[9];
        for (int i = 0; i < in.length && i < 9; i++) {
            grid[i] = in[i];
        }
        return new Recipe(grid, result, yield, false);
    }

    private static Recipe smelt(Icon input, Icon result, int yield) {
        // Puts the single input in cell 0 and sets smelt true, as the Recipe rule requires: a
        // smelting recipe uses only the top-left cell.
        Ingredient[] grid = new Ingredient[9];
        grid[0] = new Ingredient(input, 1);
        return new Recipe(grid, result, yield, true);
    }

    private static List<Icon> items(String... ids) {
        // Maps ids to unnamed item icons, one per id in argument order, for the Grid sections.
        return Arrays.stream(ids).map(Icon::item).toList();
    }

    private static void cast(String name, String prefix, int health, String attack, Icon drop, String dropName,
                             Supplier<CastTable> t) {
        // Adds the page directly without calling chapter(), so each cast page belongs to whichever
        // chapter was opened last, here ENEMY.
        PAGES.add(new Cast(name, prefix, health, attack, drop, dropName, t));
    }

    private static CastTable table(MobjInfo info, Cue... cues) {
        // List.of makes an unmodifiable list of the cues and throws if any cue is null.
        return new CastTable(info, List.of(cues));
    }

    private static Cue missile(MobjInfo info, int offset, SoundEvent sound) {
        // The cue's state is info.missile() plus offset. For the chaingunner, offsets 1, 2 and 3
        // give three cues on consecutive states.
        return new Cue(info.missile() + offset, sound);
    }

    private static Cue melee(MobjInfo info, int offset, SoundEvent sound) {
        // Works like missile() but counts from info.melee(); the Revenant mixes both kinds.
        return new Cue(info.melee() + offset, sound);
    }

    /**
     * The player's mobj table, built here for the cast page.
     */
    static MobjInfo player() {
        // Each call builds a new array and a new MobjInfo. The last argument of every entry lies
        // between 0 and 14, the array's own index range: the first four run 1, 2, 3 and back to 0,
        // and the final entry gives 14, its own position.
        MobjState[] s = {
                MobjState.of('a', 4, null, 1), MobjState.of('b', 4, null, 2), MobjState.of('c', 4, null, 3),
                MobjState.of('d', 4, null, 0), MobjState.of('e', 12, null, 5), MobjState.lit('f', 6, null, 0),
                MobjState.of('g', 4, null, 7), MobjState.of('g', 4, null, 0), MobjState.of('h', 10, null, 9),
                MobjState.of('i', 10, null, 10), MobjState.of('j', 10, null, 11), MobjState.of('k', 10, null, 12),
                MobjState.of('l', 10, null, 13), MobjState.of('m', 10, null, 14), MobjState.of('n', -1, null, 14)
        };
        // Positional arguments must follow MobjInfo's constructor order. The sound arguments here
        // are an empty array, DoomSounds.PLPAIN and a one-element array holding DoomSounds.PLDETH,
        // and the state array comes last.
        return new MobjInfo("our_hero", "play", 100, 0, 16, 56, 100, 255,
                false, false, false, false, 0, 0, -1, 4, 6, 8, -1, -1,
                new SoundEvent[0], null, DoomSounds.PLPAIN, new SoundEvent[]{DoomSounds.PLDETH}, null, false,
                MobjInfo.Drop.NONE, s);
    }

    static {
        // The static block runs once at class load, after every field above it. The order of the
        // chapter() and PAGES.add calls below is the order of the book.
        chapter("COVER");
        PAGES.add(new Cover());

        chapter("MARINE");
        // THE MARINE has a two-line caption and is the only page built with marineButton true.
        PAGES.add(new Facts("THE MARINE", MARINE, List.of("THE KEY BELOW", "IS /MARINE"),
                List.of(
                new Fact(Icon.item("minecraft:sugar"), "ALWAYS RUN: HOLD CAPS LOCK FOR DOOM SPEED."),
                new Fact(Icon.item("minecraft:feather"), "NO FALL DAMAGE. A BLOCK IS ONE STEP."),
                new Fact(Icon.crossed("minecraft:cooked_beef"),
                        "NO HUNGER, NO EATING. NO HEALING ON YOUR OWN."),
                new Fact(Icon.crossed("minecraft:iron_sword"),
                        "NO SHIELDS, NO SPEARS. YOUR HANDS ARE DOOM'S."),
                new Fact(BON1, "100% = STEVE'S 20 HEARTS. 200% WITH SOULSPHERES."),
                new Fact(CLIP, "ON DEATH THE PISTOL AND THE PACK GO BACK."),
                new Fact(PISTOL, "YOU RISE WITH THE PISTOL: 50 BULLETS COME ONCE.")),
                true));

        // The regions sit end to end: each end after the first equals the next start, so 103 + 1 =
        // 104 is where the third part begins. The first region ends at 48 - 4 = 44, so x 44 to 47
        // falls in no region. There are seven regions for the seven legend lines.
        PAGES.add(new Bar("THE BAR", List.of(
                "1  AMMO FOR THE GUN IN YOUR HAND",
                "2  HEALTH, IN DOOM PERCENT",
                "3  YOUR HOTBAR, KEYS 1 TO 8",
                "4  THE FACE: IT LOOKS AT WHAT HIT YOU",
                "5  ARMOR, IN DOOM PERCENT",
                "6  YOUR OFF HAND",
                "7  THE ROUNDS YOU CARRY, BY KIND"),
                new int[][]{
                        {0, 48 - 4}, {48, 103 + 1}, {104, 142 + 1},
                        {143, 177 + 1}, {178, 238 + 1}, {239, 247 + 1},
                        {248, 319 + 1}}));

        PAGES.add(new Colors("COLOR"));

        chapter("AMMO");
        // The row yields are how many rounds one craft makes, and they match the ROUNDS recipes
        // page: 10 bullets, 8 shells, 2 rockets and 20 cells. Ingredient counts are totals, so the
        // shell's 2 cordite appear as two separate cordite entries in its shapeless recipe.
        PAGES.add(new Table("AMMO", "ROUND", "RECIPE", null, null,
                List.of(
                new Row(CLIP, "BULLET", List.of(ing(NUGGET, 1), ing(CORDITE, 1)), 10, null, null),
                new Row(SHEL, "SHELL", List.of(ing(COPPER, 1), ing(CORDITE, 2)), 8, null, null),
                new Row(ROCK, "ROCKET", List.of(ing(CORDITE, 2), ing(IRON, 1), ing(COPPER, 1)), 2, null, null),
                new Row(CELL, "CELL", List.of(ing(AMETHYST, 2), ing(REDSTONE, 1), ing(COPPER, 1)), 20, null, null)),
                new Fact(DUST, "SULFUR DUST: SMELT SULFUR OR GUNPOWDER. CORDITE: DUST AND CHARCOAL IN A CHECKER.")));
        // EACH and STACK are given as strings, and every box row has a yield of 1. The ingredient
        // totals match the box recipes further down; for example, 4 cordite and 4 nuggets for the
        // bullet box, whose shapeless list has eight entries.
        PAGES.add(new Table("BOXES", "BOX", "RECIPE", "EACH", "STACK",
                List.of(
                new Row(Icon.sprite("ammoa0", "BOX OF BULLETS"), "BULLETS",
                        List.of(ing(CORDITE, 4), ing(NUGGET, 4)), 1, "50", "16"),
                new Row(Icon.sprite("sboxa0", "BOX OF SHELLS"), "SHELLS",
                        List.of(ing(CORDITE, 4), ing(COPPER, 1)), 1, "20", "16"),
                new Row(Icon.sprite("broka0", "BOX OF ROCKETS"), "ROCKETS",
                        List.of(ing(ROCK, 5), ing(IRON, 1)), 1, "5", "16"),
                new Row(Icon.sprite("celpa0", "CELL PACK"), "CELLS",
                        List.of(ing(Icon.item("minecraft:amethyst_block"), 2), ing(REDSTONE, 3), ing(COPPER, 4)),
                        1, "100", "16")),
                new Fact(Icon.sprite("ammoa0", "BOX OF BULLETS"),
                        "USE A BOX TO UNPACK IT, ONE PER USE. WHAT THE BAG WILL NOT HOLD DROPS AT YOUR FEET.")));
        // THE BACKPACK's tab reads BACKPACK through TABS.
        PAGES.add(new Card("THE BACKPACK", BPAK, "USE IT ONCE.", BACKPACK_RECIPE,
                List.of(
                new Fact(SHEL, "THE AMMO ROW OPENS UNDER YOUR PACK: 3 BULLET, 3 SHELL, 1 ROCKET, 2 CELL WELLS."),
                new Fact(Icon.crossed("minecraft:iron_ingot"),
                        "EACH WELL TAKES ITS OWN ROUND AND NOTHING ELSE. ROUNDS GO THERE FIRST."),
                new Fact(CLIP, "USING IT HANDS YOU A CLIP OF EACH ROUND."),
                new Fact(ROCK, "FLOOR PICKUPS STOP AT DOOM'S CAP. THE PACK DOUBLES IT."))));

        // HEALTH starts at page 7 and holds two Values pages.
        chapter("HEALTH");
        // The HEALTH page shows the stimpack recipe under the label STIMPACK.
        PAGES.add(new Values("HEALTH",
                List.of(
                new Value(STIM, "STIMPACK", "+10", "STOPS AT 100"),
                new Value(MEDI, "MEDIKIT", "+25", "STOPS AT 100"),
                new Value(BON1, "HEALTH BONUS", "+1", "UP TO 200"),
                new Value(SOUL, "SOULSPHERE", "+100", "UP TO 200"),
                new Value(MEGA, "MEGASPHERE", "200", "AND 200 ARMOR")),
                "A FULL MAN LEAVES PACKS LYING. USE ONE AND IT LIES AT YOUR FEET: WALK OVER IT. "
                        + "YOU NEVER HEAL ON YOUR OWN.",
                "STIMPACK", STIMPACK_RECIPE));
        // ARMOR passes a null label and a null recipe, so recipes() skips it.
        PAGES.add(new Values("ARMOR",
                List.of(
                new Value(ARM1, "GREEN ARMOR", "100", "TAKES A THIRD"),
                new Value(ARM2, "MEGAARMOR", "200", "TAKES HALF"),
                new Value(BON2, "ARMOR BONUS", "+1", "UP TO 200")),
                "OF EVERY HIT. EVERY POINT IT SAVES IS A POINT WORN OFF IT. A LESSER ARMOR ON THE "
                        + "FLOOR IS LEFT THERE. NOT KEPT THROUGH DEATH. THE ARMOR STATION MAKES BOTH; "
                        + "THE HORDE DROPS THEM.",
                null, null));

        // STATIONS starts at page 9: four station cards and then the Grid of what the vat accepts.
        chapter("STATIONS");
        PAGES.add(new Card("MEDKIT STATION", MEDKIT_STATION, "FOOD IN, MEDIKITS OUT",
                MEDKIT_RECIPE,
                List.of(
                new Fact(Icon.item("minecraft:cooked_beef"),
                        "A PACK COSTS 25 FOOD POINTS: NUTRITION AND SATURATION TOGETHER."),
                new Fact(Icon.item("minecraft:golden_apple"), "BETTER FOOD IS FASTER: A MINUTE FOR SCRAPS, TEN SECONDS FOR A FEAST."),
                new Fact(Icon.crossed("minecraft:spider_eye"), "FOOD THAT HURTS IS REFUSED. THE TRAY HOLDS TWELVE STACKS."),
                new Fact(MEDI, "IT HOLDS 16 PACKS. SNEAK-USE TAKES THEM. NO HOPPERS."))));
        PAGES.add(new Card("MEDBAY", MEDBAY, "STAND IN IT TO HEAL", MEDBAY_RECIPE,
                List.of(
                new Fact(IRON_BLOCK, "A 2X2. IT GROWS FROM THE BLOCK YOU PLACE, ALONG YOUR LOOK AND TO THE RIGHT."),
                new Fact(BON1, "ON THE PLATE: A POINT EVERY SIX TICKS, UP TO 100, A FLASH EVERY TEN."),
                new Fact(Icon.item("minecraft:netherite_ingot"), "A NETHERITE INGOT IN THE SLOT MAKES IT THREE TIMES AS FAST, FOR GOOD."),
                new Fact(Icon.item("minecraft:iron_door"), "THE DOORS OPEN FOR A MARINE WITHIN TWO BLOCKS."))));
        PAGES.add(new Card("ARMOR STATION", ARMOR_STATION, "PAY ONCE, IT MAKES TWENTY",
                ARMOR_STATION_RECIPE,
                List.of(
                new Fact(Icon.item("minecraft:iron_chestplate"), "GREEN: AN IRON CHESTPLATE AND FOUR SULFUR DUST."),
                new Fact(Icon.item("minecraft:diamond_chestplate"), "BLUE: A DIAMOND CHESTPLATE, FOUR DUST AND AN AMETHYST BLOCK."),
                new Fact(ARM1, "TWENTY PIECES, ONE EVERY FIVE MINUTES, IN DOOM'S RESPAWN FOG."),
                new Fact(ARM2, "PIECES YOU LEAVE QUEUE UP; THE NEXT LANDS TWO SECONDS AFTER THE PAD IS CLEAR."))));
        PAGES.add(new Card("THE RECLAIMER", RECLAIMER, "JUNK IN, STIMPACKS OUT",
                RECLAIMER_RECIPE,
                List.of(
                new Fact(Icon.item("minecraft:rotten_flesh"), "FIVE FEED SLOTS. ONE ITEM DISSOLVES EVERY HALF SECOND."),
                new Fact(STIM, "10 POINTS AND 30 SECONDS MAKE A STIMPACK. IT HOLDS 16."),
                new Fact(DUST, "EVERY 5 POINTS SETTLE INTO A SULFUR DUST, UP TO A STACK."),
                new Fact(Icon.crossed("minecraft:hopper"), "NO HOPPERS. SNEAK-USE THE VAT TO TAKE THE PACKS."))));
        // Two sections worth 2 and 1 points. items() leaves each icon unnamed, and the foot line
        // says nothing outside these lists is accepted.
        PAGES.add(new Grid("WHAT THE VAT EATS",
                List.of(
                new Section("TWO POINTS", items(
                        "minecraft:rotten_flesh", "minecraft:bone", "minecraft:spider_eye",
                        "minecraft:fermented_spider_eye", "minecraft:phantom_membrane",
                        "minecraft:pufferfish", "minecraft:poisonous_potato",
                        "minecraft:nautilus_shell", "minecraft:turtle_scute", "minecraft:armadillo_scute"), 2),
                new Section("ONE POINT", items(
                        "minecraft:string", "minecraft:arrow", "minecraft:feather", "minecraft:leather",
                        "minecraft:rabbit_hide", "minecraft:slime_ball", "minecraft:ink_sac",
                        "minecraft:glow_ink_sac", "minecraft:egg", "minecraft:bone_meal",
                        "minecraft:kelp", "minecraft:seagrass", "minecraft:dead_bush",
                        "minecraft:wheat_seeds", "minecraft:spore_blossom",
                        "minecraft:honeycomb", "minecraft:cod", "minecraft:salmon",
                        "minecraft:tropical_fish"), 1)),
                "NOTHING ELSE GOES IN."));

        // RECIPES covers pages 14 to 18, five Recipes pages in all.
        chapter("RECIPES");
        // Shaped grids are read row by row, so a recipe that uses only the top rows, like the
        // chainsaw, still passes all nine cells with nulls for the empty ones.
        PAGES.add(new Recipes("GUNS", List.of(
                shaped(Icon.item("jalvalix:chainsaw"), 1,
                        IRON_BLOCK, IRON, IRON,
                        STICK, null, null,
                        null, null, null),
                shaped(Icon.item("jalvalix:shotgun"), 1,
                        IRON_BLOCK, IRON, NUGGET,
                        PLANKS, null, null,
                        null, null, null),
                shaped(Icon.item("jalvalix:super_shotgun"), 1,
                        NUGGET, IRON_BLOCK, null,
                        NUGGET, IRON_BLOCK, null,
                        LOG, PLANKS, null),
                shaped(Icon.item("jalvalix:chaingun"), 1,
                        IRON, IRON, IRON,
                        IRON, IRON, IRON,
                        PLANKS, PLANKS, null),
                shaped(Icon.item("jalvalix:rocket_launcher"), 1,
                        COPPER, COPPER, COPPER,
                        IRON_BLOCK, IRON, IRON,
                        PLANKS, null, null),
                shaped(Icon.item("jalvalix:plasma_rifle"), 1,
                        IRON, AMETHYST, AMETHYST,
                        IRON, IRON, STICK,
                        null, null, STICK))));
        // Two recipes make cordite: the checker of five dust and four charcoal yields 2, while
        // nine charcoal yields 1.
        PAGES.add(new Recipes("THE KIT", List.of(
                shaped(Icon.item("jalvalix:bfg9000"), 1,
                        null, Icon.item("minecraft:ghast_tear"), null,
                        Icon.item("minecraft:ghast_tear"), Icon.item("minecraft:nether_star"), Icon.item("minecraft:ghast_tear"),
                        null, Icon.item("minecraft:netherite_ingot"), null),
                BACKPACK_RECIPE,
                STIMPACK_RECIPE,
                shaped(CORDITE, 2,
                        DUST, CHARCOAL, DUST,
                        CHARCOAL, DUST, CHARCOAL,
                        DUST, CHARCOAL, DUST),
                shaped(CORDITE, 1,
                        CHARCOAL, CHARCOAL, CHARCOAL,
                        CHARCOAL, CHARCOAL, CHARCOAL,
                        CHARCOAL, CHARCOAL, CHARCOAL))));
        // Shapeless recipes repeat an ingredient once per unit, which is why the shell lists
        // cordite twice and the cell lists amethyst twice.
        PAGES.add(new Recipes("ROUNDS", List.of(
                shapeless(Icon.item("jalvalix:bullet"), 10, ing(NUGGET, 1), ing(CORDITE, 1)),
                shapeless(Icon.item("jalvalix:shell"), 8, ing(COPPER, 1), ing(CORDITE, 1), ing(CORDITE, 1)),
                shaped(Icon.item("jalvalix:rocket"), 2,
                        CORDITE, IRON, null,
                        CORDITE, COPPER, null,
                        null, null, null),
                shapeless(Icon.item("jalvalix:cell"), 20,
                        ing(AMETHYST, 1), ing(AMETHYST, 1), ing(REDSTONE, 1), ing(COPPER, 1)),
                shapeless(Icon.item("jalvalix:bullet_box"), 1,
                        ing(CORDITE, 1), ing(CORDITE, 1), ing(CORDITE, 1), ing(CORDITE, 1),
                        ing(NUGGET, 1), ing(NUGGET, 1), ing(NUGGET, 1), ing(NUGGET, 1)),
                shapeless(Icon.item("jalvalix:shell_box"), 1,
                        ing(CORDITE, 1), ing(CORDITE, 1), ing(CORDITE, 1), ing(CORDITE, 1), ing(COPPER, 1)))));
        // The cell pack lists nine ingredients, which fills the shapeless grid; a tenth would be
        // dropped. The three smelting recipes each put one input in cell 0, with yields of 9, 2
        // and 1.
        PAGES.add(new Recipes("BOXES AND DUST", List.of(
                shapeless(Icon.item("jalvalix:rocket_box"), 1,
                        ing(Icon.item("jalvalix:rocket"), 1), ing(Icon.item("jalvalix:rocket"), 1),
                        ing(Icon.item("jalvalix:rocket"), 1), ing(Icon.item("jalvalix:rocket"), 1),
                        ing(Icon.item("jalvalix:rocket"), 1), ing(IRON, 1)),
                shapeless(Icon.item("jalvalix:cell_pack"), 1,
                        ing(Icon.item("minecraft:amethyst_block"), 1), ing(Icon.item("minecraft:amethyst_block"), 1),
                        ing(REDSTONE, 1), ing(REDSTONE, 1), ing(REDSTONE, 1),
                        ing(COPPER, 1), ing(COPPER, 1), ing(COPPER, 1), ing(COPPER, 1)),
                smelt(Icon.item("minecraft:sulfur"), DUST, 9),
                smelt(Icon.item("minecraft:sulfur_spike"), DUST, 2),
                smelt(Icon.item("minecraft:gunpowder"), DUST, 1))));

        // Reuses the four station constants, so these recipes also come out of recipes() a second
        // time.
        PAGES.add(new Recipes("STATIONS",
                List.of(RECLAIMER_RECIPE, MEDKIT_RECIPE, MEDBAY_RECIPE, ARMOR_STATION_RECIPE)));

        // ENEMY begins at page 19. Each cast() below adds one page, 18 in all, so RULES begins at
        // 37.
        chapter("ENEMY");
        // Each lambda waits to read Mobjs until the table is asked for. The zombieman's single cue
        // is one state past its missile() value and plays the pistol sound.
        cast("ZOMBIEMAN", "poss", 20, "RIFLE, HITSCAN", CLIP, "A CLIP",
                () -> table(Mobjs.ZOMBIEMAN,
                        missile(Mobjs.ZOMBIEMAN, 1, DoomSounds.PISTOL)));
        // The drop can be a sprite icon, here the shotgun, rather than an item.
        cast("SHOTGUN GUY", "spos", 30, "SHOTGUN, HITSCAN", Icon.sprite("shota0", "SHOTGUN"), "A SHOTGUN",
                () -> table(Mobjs.SHOTGUNNER,
                        missile(Mobjs.SHOTGUNNER, 1, DoomSounds.SHOTGN)));
        // Three cues on consecutive states, all with the same sound.
        cast("HEAVY WEAPON DUDE", "cpos", 70, "CHAINGUN, HITSCAN", Icon.sprite("mguna0", "CHAINGUN"), "A CHAINGUN",
                () -> table(Mobjs.CHAINGUNNER,
                        missile(Mobjs.CHAINGUNNER, 1, DoomSounds.SHOTGN),
                        missile(Mobjs.CHAINGUNNER, 2, DoomSounds.SHOTGN),
                        missile(Mobjs.CHAINGUNNER, 3, DoomSounds.SHOTGN)));
        // Offsets 2 and 4 put the two cues two states apart.
        cast("WOLFENSTEIN SS", "sswv", 50, "MACHINE GUN, HITSCAN", CLIP, "A CLIP",
                () -> table(Mobjs.SS,
                        missile(Mobjs.SS, 2, DoomSounds.SHOTGN),
                        missile(Mobjs.SS, 4, DoomSounds.SHOTGN)));
        cast("IMP", "troo", 60, "FIREBALL, CLAWS", null, "NOTHING",
                () -> table(Mobjs.IMP,
                        missile(Mobjs.IMP, 2, DoomSounds.CLAW)));
        // The demon's one cue counts from melee() rather than missile().
        cast("DEMON", "sarg", 150, "BITE, FAST", null, "NOTHING",
                () -> table(Mobjs.DEMON,
                        melee(Mobjs.DEMON, 1, DoomSounds.SGTATK)));
        cast("LOST SOUL", "skul", 100, "CHARGES YOU", null, "NOTHING",
                () -> table(Mobjs.LOST_SOUL,
                        missile(Mobjs.LOST_SOUL, 1, DoomSounds.SKLATK)));
        cast("CACODEMON", "head", 400, "FIREBALL, BITE, FLIES", null, "NOTHING",
                () -> table(Mobjs.CACODEMON,
                        missile(Mobjs.CACODEMON, 2, DoomSounds.FIRSHT)));
        cast("HELL KNIGHT", "bos2", 500, "FIREBALL, CLAWS", null, "NOTHING",
                () -> table(Mobjs.HELL_KNIGHT,
                        missile(Mobjs.HELL_KNIGHT, 2, DoomSounds.FIRSHT)));
        cast("BARON OF HELL", "boss", 1000, "FIREBALL, CLAWS", null, "NOTHING",
                () -> table(Mobjs.BARON,
                        missile(Mobjs.BARON, 2, DoomSounds.FIRSHT)));
        cast("ARACHNOTRON", "bspi", 500, "PLASMA", null, "NOTHING",
                () -> table(Mobjs.ARACHNOTRON,
                        missile(Mobjs.ARACHNOTRON, 1, DoomSounds.PLASMA)));
        cast("PAIN ELEMENTAL", "pain", 400, "SPITS LOST SOULS", null, "NOTHING",
                () -> table(Mobjs.PAIN_ELEMENTAL,
                        missile(Mobjs.PAIN_ELEMENTAL, 2, DoomSounds.SKLATK)));
        // Two melee cues, at offsets 1 and 3, and one missile cue at offset 1. The order in the
        // list follows the arguments, not the state numbers.
        cast("REVENANT", "skel", 300, "HOMING ROCKETS, PUNCH", null, "NOTHING",
                () -> table(Mobjs.REVENANT,
                        melee(Mobjs.REVENANT, 1, DoomSounds.SKESWG),
                        melee(Mobjs.REVENANT, 3, DoomSounds.SKEPCH),
                        missile(Mobjs.REVENANT, 1, DoomSounds.SKEATK)));
        // The three cues are spaced three states apart, at offsets 1, 4 and 7.
        cast("MANCUBUS", "fatt", 600, "FIREBALLS, THREE PAIRS", null, "NOTHING",
                () -> table(Mobjs.MANCUBUS,
                        missile(Mobjs.MANCUBUS, 1, DoomSounds.FIRSHT),
                        missile(Mobjs.MANCUBUS, 4, DoomSounds.FIRSHT),
                        missile(Mobjs.MANCUBUS, 7, DoomSounds.FIRSHT)));
        cast("ARCH-VILE", "vile", 700, "FIRE, FROM AFAR", null, "NOTHING",
                () -> table(Mobjs.ARCHVILE,
                        missile(Mobjs.ARCHVILE, 1, DoomSounds.VILATK)));
        cast("SPIDER MASTERMIND", "spid", 3000, "CHAINGUN", null, "NOTHING",
                () -> table(Mobjs.MASTERMIND,
                        missile(Mobjs.MASTERMIND, 1, DoomSounds.SHOTGN),
                        missile(Mobjs.MASTERMIND, 2, DoomSounds.SHOTGN)));
        // Offsets 1, 3 and 5 put the three cues two states apart.
        cast("CYBERDEMON", "cybr", 4000, "ROCKETS", null, "NOTHING",
                () -> table(Mobjs.CYBERDEMON,
                        missile(Mobjs.CYBERDEMON, 1, DoomSounds.RLAUNC),
                        missile(Mobjs.CYBERDEMON, 3, DoomSounds.RLAUNC),
                        missile(Mobjs.CYBERDEMON, 5, DoomSounds.RLAUNC)));
        // OUR HERO builds its table from player() and has no cues; its drop icon is the pistol
        // sprite.
        cast("OUR HERO", "play", 100, "EVERYTHING ABOVE", PISTOL, "HIS WEAPONS",
                () -> new CastTable(player(), List.of()));

        // RULES covers pages 37 and 38.
        chapter("RULES");
        // Six of the rules use the two-argument constructor, so their needs is -1.
        PAGES.add(new Rules("THE RULES", "OPS CAN CLICK A LAMP.",
                List.of(
                new Rule("COMPATIBILITY", "MC ARMOR, WEAPONS, HUNGER, DROPS, A BAG"),
                new Rule("VANILLA_HUD", "NO BAR: MINECRAFT'S HOTBAR AND ROWS", 0),
                new Rule("DOOMBEHAVIOR", "MONSTERS FORGET A FAR MARINE, DROP MORE"),
                new Rule("DOOMMODE", "THE MONSTERS SPAWN, WITH A BOUNTY"),
                new Rule("DOOM_ITEMS", "PICKUPS ONLY A MARINE CAN TAKE"),
                new Rule("SPRITEDESPAWN", "FLOOR THINGS AND CORPSES GO AWAY"),
                new Rule("MARINE_GRIEFING", "GUNS WEAR BLOCKS, ROCKETS CRATER"))));
        // THE HORDE has no showcase and an empty caption, and marineButton is false.
        PAGES.add(new Facts("THE HORDE", null,
                List.of(),
                List.of(
                new Fact(Icon.sprite("cybra1", "CYBERDEMON"),
                        "DOOMMODE: MONSTERS SPAWN ONLY UNDER IT, AS MINECRAFT'S DO, WITH MORE HEALTH."),
                new Fact(Icon.crossed("minecraft:ghast_tear"), "NO PAIN ELEMENTALS."),
                new Fact(SOUL, "AN ARCH-VILE LEAVES A SOULSPHERE, A BARON A MEDIKIT, THE BOSSES EVERYTHING."),
                new Fact(MEDI, "OTHER KILLS MAY LEAVE PACKS, ARMOR AND GUNS."),
                new Fact(STIM,
                        "STREAK: 10TH KILL A STIMPACK, 25TH A MEDIKIT, 50TH ARMOR, 100TH A SOULSPHERE. IT SURVIVES DEATH."),
                new Fact(BPAK, "THE BACKPACK IS YOURS AND STAYS YOURS.")),
                false));

        // CLIENT covers pages 39 to 42, four pages that store only a title.
        chapter("CLIENT");
        PAGES.add(new Look("LOOK"));
        PAGES.add(new Light("LIGHT"));
        PAGES.add(new Sky("SKY"));
        PAGES.add(new Music("MUSIC"));

        chapter("TIPS");
        // TIPS is page 43, the last page, so chapterEnd gives 44 for its chapter. The {KEY} token
        // is stored literally in this text.
        PAGES.add(new Facts("TIPS", null,
                List.of(),
                List.of(
                new Fact(STIM, "FLOOR THINGS ARE DOOM'S: WALK OVER THEM. ONLY A MARINE CAN TAKE THEM."),
                new Fact(MEDI, "SNEAK-USE A STATION OR THE VAT TO TAKE ITS PACKS WITHOUT OPENING IT."),
                new Fact(Icon.crossed("minecraft:hopper"), "HOPPERS CANNOT FEED OR EMPTY THE STATIONS."),
                new Fact(Icon.crossed("minecraft:shield"), "MONSTERS HUNT EVERYONE. STEVE'S SHIELD BLOCKS THEM; YOURS NEVER RISES."),
                new Fact(ROCK, "ROCKETS BLAST EVERYTHING NEAR, YOU INCLUDED."),
                new Fact(CLIP, "HITSCAN CANNOT BE DODGED: BREAK THE LINE OF SIGHT."),
                new Fact(Icon.item("minecraft:book"), "{KEY} OPENS THIS MANUAL. CONTROLS CAN MOVE THE KEY.")),
                false));
    }
}
