package com.jalvalix.client;

import com.jalvalix.JalvaLix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The client's DOOM look settings, kept in a properties file in the config
 * directory and saved on every change.
 */
public final class LookConfig {

    private static final String CONFIG_FILE = "jalvalix-look.properties";

    /** DOOM's own frame height, and the default row count. */
    public static final int DOOM_ROWS = 168;
    public static final int[] ROW_STEPS = LookSteps.ROWS;

    /** The default light level, and how many levels there are. */
    public static final int DEFAULT_LIGHT_LEVEL = 10;
    public static final int LIGHT_LEVELS = 16;

    /** How many dimensions keep their own sky. */
    public static final int SKIES = 3;

    // With auto on, light and sky follow whether you are a marine.

    private static boolean auto = true;

    /**
     * The manual light switch. It is read only while auto is off.
     */
    private static boolean light;

    /** Whether light levels blend smoothly. */
    private static boolean smooth = true;

    /** The light level used where a dimension keeps none of its own. */
    private static int lightLevel = DEFAULT_LIGHT_LEVEL;

    /** Each dimension's own light level, -1 where it uses lightLevel. */
    private static final int[] lightOf = {-1, 13, -1};

    /** Whether each dimension draws its sky. */
    private static final boolean[] skyOn = {true, true, true};

    /** The dimensions, in index order. */
    public static final String[] DIMENSIONS = {"OVERWORLD", "NETHER", "END"};

    private static boolean pixels;
    private static int rows = DOOM_ROWS;
    private static boolean palette;

    /**
     * The manual sky switch. It is read only while auto is off.
     */
    private static boolean sky;

    /** Loop the music instead of playing it once. */
    private static boolean musicLoop = true;

    /** The loudest music volume step. */
    public static final int MUSIC_STEPS = 15;

    /**
     * Kept within 0..MUSIC_STEPS by the setter and by load.
     */
    private static int musicVolume = 8;

    /** Which sky each dimension keeps: a sky key, "#n" for an index from an old config, or blank for the default. */
    private static final String[] skyKey = {"", "", ""};

    /** The default sky index per dimension. */
    private static final int[] DEFAULT_SKY = {0, 2, 1};

    private LookConfig() {}

    public static boolean auto() {
        return auto;
    }

    public static boolean musicLoop() {
        return musicLoop;
    }

    public static void setMusicLoop(boolean on) {
        musicLoop = on;
        save();
    }

    public static int musicVolume() {
        return musicVolume;
    }

    public static void setMusicVolume(int step) {
        // Clamped to 0..15.
        musicVolume = Math.max(0, Math.min(MUSIC_STEPS, step));
        save();
    }

    /** Whether the shaded light is on: with auto, only as a marine. */
    public static boolean light() {
        // With auto on, the stored switch is ignored but not overwritten, so it returns when auto
        // goes off.
        return auto ? MarineView.marine() : light;
    }

    public static boolean smooth() {
        return smooth;
    }

    public static void setSmooth(boolean on) {
        smooth = on;
        save();
    }

    public static int lightLevel() {
        return lightLevel;
    }

    /** The light level this dimension keeps, or the shared level where it keeps none. */
    public static int lightLevel(int dimension) {
        // floorMod maps any int onto 0..2, so -1 means END.
        int own = lightOf[Math.floorMod(dimension, DIMENSIONS.length)];
        return own >= 0 ? own : lightLevel;
    }

    public static boolean lightIsDefault(int dimension) {
        return lightOf[Math.floorMod(dimension, DIMENSIONS.length)] < 0;
    }

    public static void setLightOf(int dimension, int level) {
        // Any negative value stores -1, meaning the shared level. Values above 15 become 15.
        lightOf[Math.floorMod(dimension, DIMENSIONS.length)] = level < 0 ? -1 : Math.min(LIGHT_LEVELS - 1, level);
        save();
    }

    /** Whether the sky draws in this dimension: the setting and the dimension's own switch. */
    public static boolean sky(int dimension) {
        return sky() && skyOn[Math.floorMod(dimension, DIMENSIONS.length)];
    }

    /** The dimension's own sky switch alone. */
    public static boolean skyOn(int dimension) {
        return skyOn[Math.floorMod(dimension, DIMENSIONS.length)];
    }

    public static void setSkyOn(int dimension, boolean on) {
        skyOn[Math.floorMod(dimension, DIMENSIONS.length)] = on;
        save();
    }

    public static boolean pixels() {
        return pixels;
    }

    public static int rows() {
        return rows;
    }

    public static boolean palette() {
        return palette;
    }

    /** Whether the sky is on: with auto, only as a marine. */
    public static boolean sky() {
        return auto ? MarineView.marine() : sky;
    }

    /**
     * The sky index this dimension keeps. An old "#n" index is clamped to the
     * list; an unknown key falls back to the dimension's default.
     */
    public static int skyOf(int dimension) {
        int d = Math.floorMod(dimension, DIMENSIONS.length);
        int n = LookArt.skyCount();
        // With no skies this returns 0, which LookArt.sky turns into null.
        if (n == 0) {
            return 0;
        }
        String key = skyKey[d];
        if (key.startsWith("#")) {
            try {
                // "#5" with 3 skies gives 2, and "#0" with none is caught above.
                return Math.min(n - 1, Math.max(0, Integer.parseInt(key.substring(1))));
            } catch (NumberFormatException bad) {
                return Math.min(DEFAULT_SKY[d], n - 1);
            }
        }
        int at = LookArt.indexOf(key);
        // The default is clamped too: the nether's default of 2 gives 0 when only one sky was
        // found.
        return at >= 0 ? at : Math.min(DEFAULT_SKY[d], n - 1);
    }

    /** Whether any part of the look is on. */
    public static boolean any() {
        // Calls light() and sky() rather than reading the fields, so auto and marine state count.
        return light() || pixels || palette || sky();
    }

    public static void setAuto(boolean on) {
        auto = on;
        save();
    }

    /** Choosing the light by hand turns auto off. */
    public static void setLight(boolean on) {
        // Auto goes off first, so the value just set is the one light() returns.
        auto = false;
        light = on;
        save();
    }

    public static void setLightLevel(int level) {
        lightLevel = Math.max(0, Math.min(LIGHT_LEVELS - 1, level));
        save();
    }

    public static void setPixels(boolean on) {
        pixels = on;
        save();
    }

    /** Clamped to the range of the steps. */
    public static void setRows(int n) {
        // Kept within 168..1080. A value between steps is stored as given, not snapped.
        rows = Math.max(ROW_STEPS[0], Math.min(ROW_STEPS[ROW_STEPS.length - 1], n));
        save();
    }

    /** The index of the step nearest to rows. */
    public static int rowStep() {
        int best = 0;
        for (int i = 0; i < ROW_STEPS.length; i++) {
            // The strict comparison picks the smaller step on a tie: rows 220 is 20 from both 200
            // and 240 and gives index 1.
            if (Math.abs(ROW_STEPS[i] - rows) < Math.abs(ROW_STEPS[best] - rows)) {
                best = i;
            }
        }
        return best;
    }

    public static void setPalette(boolean on) {
        palette = on;
        save();
    }

    /** Choosing the sky by hand turns auto off. */
    public static void setSky(boolean on) {
        auto = false;
        sky = on;
        save();
    }

    /** Keeps the sky by its key, not its place in the list; does nothing if there are no skies. */
    public static void setSkyOf(int dimension, int skyIndex) {
        LookArt.Sky sky = LookArt.sky(skyIndex);
        if (sky == null) {
            return;
        }
        // Storing the key rather than the index keeps the choice when a rescan reorders the list.
        skyKey[Math.floorMod(dimension, DIMENSIONS.length)] = sky.key();
        save();
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
    }

    /** Reads the settings from disk, if the file exists. */
    public static void load() {
        Path path = configPath();
        // With no file, the in-memory defaults stand, and nothing is written until a setter runs.
        if (!Files.isRegularFile(path)) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(path)) {
            props.load(in);
        } catch (IOException unreadable) {
            // On a read failure none of the file's values are applied.
            JalvaLix.LOGGER.warn("Could not read {}: keeping the shipped look", path, unreadable);
            return;
        }
        auto = flag(props, "auto", auto);
        light = flag(props, "light", light);
        smooth = flag(props, "smooth", smooth);
        lightLevel = number(props, "light_level", lightLevel, 0, LIGHT_LEVELS - 1);
        lightOf[0] = number(props, "light_overworld", lightOf[0], -1, LIGHT_LEVELS - 1);
        lightOf[1] = number(props, "light_nether", lightOf[1], -1, LIGHT_LEVELS - 1);
        lightOf[2] = number(props, "light_end", lightOf[2], -1, LIGHT_LEVELS - 1);
        skyOn[0] = flag(props, "sky_on_overworld", skyOn[0]);
        skyOn[1] = flag(props, "sky_on_nether", skyOn[1]);
        skyOn[2] = flag(props, "sky_on_end", skyOn[2]);
        pixels = flag(props, "pixels", pixels);
        rows = number(props, "rows", rows, ROW_STEPS[0], ROW_STEPS[ROW_STEPS.length - 1]);
        palette = flag(props, "palette", palette);
        sky = flag(props, "sky", sky);
        musicLoop = flag(props, "music_loop", musicLoop);
        musicVolume = number(props, "music_volume", musicVolume, 0, MUSIC_STEPS);
        // Unlike the other settings, a missing sky key resets to blank, the dimension's default,
        // rather than keeping the current value.
        skyKey[0] = skyKey(props, "sky_overworld");
        skyKey[1] = skyKey(props, "sky_nether");
        skyKey[2] = skyKey(props, "sky_end");
    }

    /** A stored sky key; a bare number, from an old config, becomes "#n". */
    private static String skyKey(Properties props, String key) {
        String v = props.getProperty(key);
        if (v == null || v.isBlank()) {
            return "";
        }
        String t = v.trim();
        // "3" becomes "#3". "-1" is not all digits, so it is kept as a key that matches no sky and
        // falls back to the default.
        return t.chars().allMatch(Character::isDigit) ? "#" + t : t;
    }

    private static boolean flag(Properties props, String key, boolean current) {
        String v = props.getProperty(key);
        // Anything but "false", in any case, reads as true, so "no" and "0" mean on.
        return v == null ? current : !"false".equalsIgnoreCase(v);
    }

    private static int number(Properties props, String key, int current, int lo, int hi) {
        String v = props.getProperty(key);
        if (v == null) {
            return current;
        }
        try {
            // Out-of-range numbers are clamped; unparsable ones keep the current value.
            return Math.max(lo, Math.min(hi, Integer.parseInt(v.trim())));
        } catch (NumberFormatException bad) {
            return current;
        }
    }

    /** Best effort: a failed write is logged, not thrown. */
    private static void save() {
        Properties props = new Properties();
        props.setProperty("auto", Boolean.toString(auto));
        props.setProperty("light", Boolean.toString(light));
        props.setProperty("smooth", Boolean.toString(smooth));
        props.setProperty("light_level", Integer.toString(lightLevel));
        props.setProperty("light_overworld", Integer.toString(lightOf[0]));
        props.setProperty("light_nether", Integer.toString(lightOf[1]));
        props.setProperty("light_end", Integer.toString(lightOf[2]));
        props.setProperty("sky_on_overworld", Boolean.toString(skyOn[0]));
        props.setProperty("sky_on_nether", Boolean.toString(skyOn[1]));
        props.setProperty("sky_on_end", Boolean.toString(skyOn[2]));
        props.setProperty("pixels", Boolean.toString(pixels));
        props.setProperty("rows", Integer.toString(rows));
        props.setProperty("palette", Boolean.toString(palette));
        props.setProperty("sky", Boolean.toString(sky));
        props.setProperty("music_loop", Boolean.toString(musicLoop));
        props.setProperty("music_volume", Integer.toString(musicVolume));
        // A blank value means the dimension's default sky.
        props.setProperty("sky_overworld", skyKey[0]);
        props.setProperty("sky_nether", skyKey[1]);
        props.setProperty("sky_end", skyKey[2]);
        Path path = configPath();
        try {
            // Creates the config directory if it is missing, so the write can succeed.
            Files.createDirectories(path.getParent());
            // The existing file is truncated and rewritten in full.
            try (OutputStream out = Files.newOutputStream(path)) {
                props.store(out, "JalvaLix: the DOOM look (client only)");
            }
        } catch (IOException unwritable) {
            JalvaLix.LOGGER.warn("Could not write {}", path, unwritable);
        }
    }
}
