/*
 * Runs the in-game manual screen. Each page is composed through ManualLayout against a Metrics
 * view of client state, cached per page index, and repainted every frame on a bezel plate scaled
 * to fit the window. Mouse positions are divided by the fit scale and shifted by the plate offset,
 * so hit tests against hot spots run in the same plate space the ops were laid out in. A hot spot
 * action either sends a ManualActionPayload to the server, changes a local LookConfig or
 * MidiPlayer setting, or opens the hex colour box. Most local changes bump the shared static
 * stateVersion, which makes the next composition() or chromeOf() call drop every cached page. On
 * cast pages tick() steps a monster through its mobj state table at the Doom tic rate, and the
 * sprite box recorded while painting lets a click kill it.
 */
package com.jalvalix.client;

import com.jalvalix.DoomSounds;
import com.jalvalix.ManualActionPayload;
import com.jalvalix.MarineColor;
import com.jalvalix.MarineRules;
import com.jalvalix.client.ManualLayout.Arrow;
import com.jalvalix.client.ManualLayout.Composition;
import com.jalvalix.client.ManualLayout.Digits;
import com.jalvalix.client.ManualLayout.Face;
import com.jalvalix.client.ManualLayout.Fill;
import com.jalvalix.client.ManualLayout.Hot;
import com.jalvalix.client.ManualLayout.Key;
import com.jalvalix.client.ManualLayout.LookState;
import com.jalvalix.client.ManualLayout.Marine;
import com.jalvalix.client.ManualLayout.Metrics;
import com.jalvalix.client.ManualLayout.Op;
import com.jalvalix.client.ManualLayout.Piece;
import com.jalvalix.client.ManualLayout.Rgb;
import com.jalvalix.client.ManualLayout.Sprite;
import com.jalvalix.client.ManualLayout.Text;
import com.jalvalix.client.ManualLayout.Thermo;
import com.jalvalix.client.ManualPages.Bar;
import com.jalvalix.client.ManualPages.Cast;
import com.jalvalix.client.ManualPages.Cue;
import com.jalvalix.client.ManualPages.Page;
import com.jalvalix.doom.DoomClock;
import com.jalvalix.doom.MobjInfo;
import com.jalvalix.doom.MobjState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * The manual: the bezel plate, the page composed by ManualLayout with its
 * chrome, the hot spots that answer the mouse, the typed-hex box, and on cast
 * pages the monster with its own walk and attack cycle, which a click on its
 * sprite kills.
 */
public final class ManualScreen extends Screen {

    /**
     * Tic count that tics() uses in place of a state whose own tics are -1, so a held state still
     * ends after fifteen tics and the cast keeps moving.
     */
    private static final int CAST_HOLD = 15;
    /**
     * castFrames counts state advances. At 12 castTic switches into an attack, and an attack still
     * running when the count reaches 24 is cut back to the run. An attack therefore lasts at most
     * twelve advances, or fewer if its states lead back to the see state first.
     */
    private static final int CAST_ATTACK_AT = 12;
    private static final int CAST_ATTACK_END = 24;
    /**
     * Palette indices passed to paint.fill. AMBER outlines the hovered hot, RED crosses out items,
     * and GOLD rims pressed keys and draws the plus sign in digits.
     */
    private static final int YELLOW = 160, AMBER = 164, RED = 176, GOLD = 160;
    /**
     * tick counts skullTics down once per due tic and flips skull2 when it reaches zero. While
     * skull2 is set, draw swaps "skull1" for "skull2" in manual skull piece names, so the skull
     * art alternates every eight tics.
     */
    private static final int SKULL_TICS = 8;

    /**
     * advance() reports how many tics are due since its last call, and tick() runs one skull and
     * cast step for each of them.
     */
    private final DoomClock.TicAccumulator clock = new DoomClock.TicAccumulator();
    private int skullTics = SKULL_TICS;
    private boolean skull2;

    /**
     * Bumped whenever something the composed pages show changes: pages
     * composed against an older value are rebuilt.
     */
    private static int stateVersion;

    /**
     * Page index to its composed page, and page index to its chrome. refresh() empties both maps
     * together, so a page and its chrome are always rebuilt against the same state.
     */
    private final Map<Integer, Composition> composed = new HashMap<>();
    private final Map<Integer, Composition> chrome = new HashMap<>();
    /**
     * Item id to ItemStack, built once per id and kept for the life of the screen. An id with no
     * registered item maps to ItemStack.EMPTY, so later lookups skip the registry.
     */
    private final Map<String, ItemStack> stacks = new HashMap<>();

    /**
     * The view ManualLayout reads client state through while composing. Answers are read only at
     * compose time, so a value that changes without stateChanged, or without a marine or operator
     * change, keeps showing its old form until the cache is dropped.
     */
    private final Metrics metrics = new Metrics() {
        @Override public int textWidth(String s) { return MarineScreenPaint.textWidth(s); }
        @Override public int[] sprite(String name) {
            int[] meta = DoomSprites.meta(name);
            // Only the first two meta values are handed to layout; null when the sprite is
            // unknown.
            return meta == null ? null : new int[]{ meta[0], meta[1] };
        }
        @Override public boolean rule(int rule) { return MarineRules.clientRule(rule); }
        @Override public boolean marine() { return MarineClient.localIsMarine(); }
        @Override public boolean canSetRules() {
            var mc = Minecraft.getInstance();
            // True only when a player exists and its permissions pass the gamemaster level check.
            // refresh() reads this every frame, so gaining or losing that level recomposes the
            // pages.
            return mc.player != null
                && Commands.LEVEL_GAMEMASTERS.check(mc.player.permissions());
        }
        @Override public boolean marinePending() { return marineInFlight(); }
        @Override public String manualKey() { return MarineKeys.manualKeyName(); }
        @Override public int color() { return MarineClient.localColour(); }
        /** What is being typed, or null when the hex box is not open. */
        @Override public String hexField() { return typing ? hex.toString() : null; }
        @Override public int pal(int index) { return MarineScreenPaint.pal(index); }

        @Override public LookState look() {
            // Snapshot of LookConfig, with the per-index values for indices 0, 1 and 2 gathered
            // into arrays: light levels, their default flags, sky on flags and sky values.
            return new LookState(
                LookConfig.light(), LookConfig.lightLevel(),
                new int[]{ LookConfig.lightLevel(0), LookConfig.lightLevel(1), LookConfig.lightLevel(2) },
                new boolean[]{ LookConfig.lightIsDefault(0), LookConfig.lightIsDefault(1),
                               LookConfig.lightIsDefault(2) },
                LookConfig.pixels(), LookConfig.rowStep(), LookConfig.rows(),
                LookConfig.palette(),
                LookConfig.sky(),
                new boolean[]{ LookConfig.skyOn(0), LookConfig.skyOn(1), LookConfig.skyOn(2) },
                new int[]{ LookConfig.skyOf(0), LookConfig.skyOf(1), LookConfig.skyOf(2) },
                LookConfig.auto(), LookConfig.smooth());
        }

        @Override public ManualLayout.MusicState music() {
            // One row per library track. The playing index is -1 when nothing plays, and musicPage
            // is passed as the screen holds it, with no clamping here.
            List<MusicLibrary.Track> all = MusicLibrary.tracks();
            List<ManualLayout.MusicState.Row> rows = new ArrayList<>(all.size());
            for (MusicLibrary.Track t : all)
                rows.add(new ManualLayout.MusicState.Row(t.name(), t.lump(), t.wad()));
            MusicLibrary.Track now = MidiPlayer.playing();
            return new ManualLayout.MusicState(rows,
                now == null ? -1 : MusicLibrary.indexOf(now.key()),
                LookConfig.musicLoop(), LookConfig.musicVolume(), musicPage,
                MidiPlayer.status());
        }
        /** A palette index shaded to a light level off the colormap; opaque black when out of range. */
        @Override public int shaded(int index, int level) {
            DoomWad.Image map = DoomWad.gui().get("look/colormap");
            if (map == null || level < 0 || level >= map.height()
                || index < 0 || index > 255) return 0xFF000000;
            // Rows of the colormap image are light levels and columns are palette indices, 256 to
            // a row. Level 3 with index 10 reads argb()[3 * 256 + 10], element 778.
            return map.argb()[level * 256 + index];
        }
    };

    /** The last slider action sent while dragging, so a drag fires once per new value. */
    private String lastDrag;

    /** What the hex box is showing. */
    private final StringBuilder hex = new StringBuilder();
    private boolean typing;

    /** The marine state requested but not yet confirmed, or null. */
    private Boolean pendingMarine;
    /**
     * Wall-clock milliseconds after which a pending marine request no longer counts as in flight.
     * act sets it three seconds ahead.
     */
    private long pendingUntil;

    /**
     * Scale in (0, 1] that shrinks the plate to the window. It never exceeds 1, so a large window
     * shows the plate at natural size. ox and oy are the plate offset in scaled units.
     */
    private float fit = 1;
    /**
     * The state the caches were built against. The version starts at -1 and the static counter
     * starts at 0 and only goes up, so the first refresh always clears.
     */
    private int composedVersion = -1;
    private boolean composedMarine, composedOp;
    /**
     * Index into ManualPages.PAGES, kept in range by enter.
     */
    private int page, ox, oy;

    // The cast monster on cast pages, and where its sprite was last drawn.
    private ManualPages.CastTable cast;
    /**
     * castState indexes info.states(), castTics is what remains of it, and castFrames counts
     * advances since the run or the last attack reset.
     */
    private int castState, castTics, castFrames;
    /**
     * castDeath makes further clicks ignored while the death plays. castOnMelee chooses which
     * attack kind is tried next.
     */
    private boolean castDeath, castAttacking, castOnMelee;
    /**
     * Plate-space box of the drawn cast sprite, zeroed each frame before castSprite sets it. An
     * all-zero box can never satisfy x >= x0 && x < x1, so it catches no clicks.
     */
    private int spriteX0, spriteY0, spriteX1, spriteY1;
    /**
     * Index of the music list page shown. followTrack recomputes it, and "music:page:N" steps it.
     */
    private int musicPage;

    /**
     * Private, so screens are made through open(). Starting on page 0 sets up the cast at once if
     * that page is a cast page.
     */
    private ManualScreen() {
        super(Component.translatable("jalvalix.manual.title"));
        enter(0);
    }

    public static void open() {
        var mc = Minecraft.getInstance();
        // Without manual art the screen is refused with the NOWAY sound and an overlay message,
        // and nothing opens.
        if (!ManualArt.available()) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(DoomSounds.NOWAY, 1f));
            if (mc.player != null)
                mc.player.sendOverlayMessage(Component.translatable("jalvalix.manual.no_wad"));
            return;
        }
        mc.setScreenAndShow(new ManualScreen());
        mc.getSoundManager().play(SimpleSoundInstance.forUI(DoomSounds.SWTCHN, 1f));
    }

    /**
     * Everything on screen that the server or the local settings drive has
     * changed: throw the composed pages away so they rebuild against fact.
     */
    public static void stateChanged() { stateVersion++; }

    /** A refused action: say no, and recompose the pages. */
    public static void denied() {
        // act also lands here when a rule is clicked without gamemaster rights. The recompose
        // redraws the page from the client's current rules.
        var mc = Minecraft.getInstance();
        mc.getSoundManager().play(SimpleSoundInstance.forUI(DoomSounds.NOWAY, 1f));
        stateChanged();
    }

    /**
     * The manual key in keyPressed closes through here too, so both routes play the closing switch
     * sound.
     */
    @Override public void onClose() { ui(DoomSounds.SWTCHX); super.onClose(); }

    public boolean isInGameUi() { return true; }

    protected void init() { place(); }

    private void place() {
        // fit is the smaller of the two window-to-plate ratios, capped at 1, and ox and oy centre
        // the plate in scaled units. A window half the plate's width and exactly its height gives
        // fit 0.5, ox = round((BW - BW) / 2) = 0 and oy = round((2 * BH - BH) / 2) = BH / 2.
        // Painting calls this every frame, so a resize takes effect immediately.
        fit = Math.min(1f, Math.min(width / (float) ManualPages.BW, height / (float) ManualPages.BH));
        ox = Math.round((width / fit - ManualPages.BW) / 2f);
        oy = Math.round((height / fit - ManualPages.BH) / 2f);
    }

    /**
     * A marine toggle is in flight until the local state matches the request,
     * or for three seconds at most.
     */
    private boolean marineInFlight() {
        // All three must hold: a request exists, the local state still differs from it, and the
        // deadline has not passed. The toggle ends early as soon as the local marine state matches
        // the request.
        return pendingMarine != null && pendingMarine.booleanValue()
            != MarineClient.localIsMarine()
            && System.currentTimeMillis() < pendingUntil;
    }

    public void tick() {
        // A request that is confirmed or expired is dropped, and the pages are recomposed so they
        // stop showing it as pending.
        if (pendingMarine != null && !marineInFlight()) {
            pendingMarine = null;
            stateChanged();
        }
        // After a stall more than one tic can be due. The loop runs every missed tic rather than
        // skipping, so the animations catch up.
        int due = clock.advance();
        while (due > 0) {
            due--;
            if (--skullTics <= 0) { skullTics = SKULL_TICS; skull2 = !skull2; }
            if (cast != null) castTic();
        }
    }

    private Page current() { return ManualPages.PAGES.get(page); }

    /** Leaves the hex box, recomposing so the page stops showing it. */
    private void stopTyping() {
        // Recomposes only when the box was actually open, so the call that comes with every click
        // costs nothing otherwise.
        if (typing) { typing = false; stateChanged(); }
    }

    private void enter(int index) {
        // floorMod wraps in both directions: with ten pages, enter(-1) lands on page 9 and
        // enter(10) on page 0.
        page = Math.floorMod(index, ManualPages.count());
        // Clearing cast first means a non-cast page leaves tick() with no cast to animate.
        cast = null;
        stopTyping();
        if (current() instanceof Cast c) {
            // On each entry the cast restarts in its see state with every counter cleared, and
            // plays its first see sound.
            cast = c.table().get();
            castDeath = false;
            castAttacking = false;
            castOnMelee = false;
            castFrames = 0;
            castState = cast.info().see();
            castTics = tics(castState);
            ui(first(cast.info().seeSounds()));
        }
    }

    /**
     * Relative turns wrap through enter, and the page sound plays on every turn.
     */
    private void turn(int by) { enter(page + by); ui(DoomSounds.PSTOP); }

    /** Turns to the target page unless it is already showing. */
    private void jump(int target) {
        // A negative link or the current page does not re-enter, so the cast on the page does not
        // restart. The page sound still plays.
        if (target >= 0 && target != page) enter(target);
        ui(DoomSounds.PSTOP);
    }

    private int tics(int state) {
        // A -1 tic count becomes CAST_HOLD, and any other count is used as given.
        int t = cast.info().states()[state].tics();
        return t == -1 ? CAST_HOLD : t;
    }

    /** The cast plays the mobj's own states forever: run, attack, run again. */
    private void castTic() {
        // Nothing happens until the current state's tics run out. Then exactly one of three moves
        // happens: restart at the run, break out of the player's missile state, or follow next.
        // The attack checks after that may override the chosen state.
        if (--castTics > 0) return;
        MobjInfo info = cast.info();
        MobjState now = info.states()[castState];
        // a state sequence that has reached its end starts over at the run
        if (now.tics() == -1 || now.next() == -1) {
            // This branch also ends a death: once the death states reach their end, the monster
            // rises back into the run.
            castDeath = false;
            castAttacking = false;
            castOnMelee = false;
            castFrames = 0;
            castState = info.see();
            ui(first(info.seeSounds()));
        } else if (info.sprite().equals("play") && castState == info.missile()) {
            // the player sprite's missile state breaks straight back into the run
            stopAttack();
        } else {
            // A plain advance counts one frame toward the next attack and plays every cue bound to
            // the state it lands on.
            castState = now.next();
            castFrames++;
            for (Cue cue : cast.cues()) if (cue.state() == castState) ui(cue.sound());
        }
        // every twelfth frame the cast attacks, alternating melee and missile
        if (castFrames == CAST_ATTACK_AT) {
            // castOnMelee is flipped before the fallback lookup, so a missing state makes the
            // second lookup pick the other kind. With the flag false, the missile is tried first;
            // if its index is negative, the flag is now true and melee is tried. If both are
            // missing, stopAttack resets the frame count and the run continues.
            castAttacking = true;
            castState = castOnMelee ? info.melee() : info.missile();
            castOnMelee = !castOnMelee;
            if (castState < 0) castState = castOnMelee ? info.melee() : info.missile();
            if (castState < 0) stopAttack(); // no attack state at all: keep running
        }
        // The attack ends at frame 24, or earlier once its own states lead back to the see state.
        if (castAttacking && (castFrames == CAST_ATTACK_END || castState == info.see()))
            stopAttack();
        // Reloads the tic count for whichever state the steps above settled on, including an
        // attack or see state that was just chosen.
        castTics = tics(castState);
    }

    private void stopAttack() {
        castAttacking = false;
        castFrames = 0;
        castState = cast.info().see();
    }

    /** A click on the cast kills it; it rises again once its death runs out. */
    private void castKill() {
        // Clicks during a death are ignored until the death sequence has run to its end and the
        // monster has risen.
        if (castDeath) return;
        castDeath = true;
        castAttacking = false;
        castFrames = 0;
        castState = cast.info().death();
        // Takes the first death state's raw tic count rather than going through tics(), so a -1
        // there makes the very next castTic reach the restart branch.
        castTics = cast.info().states()[castState].tics();
        ui(first(cast.info().deathSounds()));
    }

    private static SoundEvent first(SoundEvent[] sounds) {
        // Null for a null or empty array. ui skips null, so a monster without sounds stays silent.
        return sounds == null || sounds.length == 0 ? null : sounds[0];
    }

    private void ui(SoundEvent sound) {
        // minecraft is only set once the screen is initialised, so a sound asked for by the
        // constructor's enter(0) is dropped instead of failing.
        if (sound != null && minecraft != null)
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1f));
    }

    // -- the page as a value -----------------------------------------------

    /**
     * Compositions are cached per page and thrown away when the state
     * version, the marine flag or operator status changes.
     */
    private void refresh() {
        // The marine flag and operator level are read live on every call, so either change clears
        // the caches even without a version bump.
        boolean marine = MarineClient.localIsMarine();
        boolean op = metrics.canSetRules();
        if (composedVersion != stateVersion || composedMarine != marine
            || composedOp != op) {
            composed.clear();
            chrome.clear();
            composedVersion = stateVersion;
            composedMarine = marine;
            composedOp = op;
        }
    }

    private Composition composition() {
        refresh();
        // Pages are composed lazily, one per visit, and reused until refresh clears them.
        return composed.computeIfAbsent(page, k -> ManualLayout.compose(current(), metrics));
    }

    /** The page's chrome, cached like the composition. */
    private Composition chromeOf() {
        refresh();
        // Chrome is built from the page index rather than the page itself.
        return chrome.computeIfAbsent(page, k -> ManualLayout.chrome(page, metrics));
    }

    /** The last page hot under the point, else the last chrome hot under it. */
    private Hot hotAt(double x, double y) {
        // Bounds are half-open: x1 and y1 are excluded. Among overlapping page hots the last one
        // in the list wins, and chrome hots are searched only when no page hot matches.
        Hot found = null;
        for (Hot h : composition().hots())
            if (x >= h.x0() && x < h.x1() && y >= h.y0() && y < h.y1()) found = h;
        if (found == null)
            for (Hot h : chromeOf().hots())
                if (x >= h.x0() && x < h.x1() && y >= h.y0() && y < h.y1()) found = h;
        return found;
    }

    /** Carries out a hot's action. */
    private void act(String action) {
        if ("marine".equals(action)) {
            // The wanted state and a three-second deadline are recorded before sending, so clicks
            // inside that window are ignored.
            if (marineInFlight()) return; // one toggle in flight at a time
            boolean want = !MarineClient.localIsMarine();
            pendingMarine = want;
            pendingUntil = System.currentTimeMillis() + 3000;
            ClientPlayNetworking.send(new ManualActionPayload(ManualActionPayload.TOGGLE_MARINE, 0, want));
            ui(DoomSounds.SWTCHN);
            stateChanged();
        } else if (action.startsWith("rule:")) {
            // Checked on the client first. A refusal goes through denied(), which plays NOWAY and
            // recomposes.
            if (!metrics.canSetRules()) { denied(); return; }
            // The rule number follows "rule:". The payload asks for the opposite of the client's
            // current copy of that rule, and this branch does not recompose after sending.
            int i = Integer.parseInt(action.substring(5));
            ClientPlayNetworking.send(new ManualActionPayload(ManualActionPayload.SET_RULE, i, !MarineRules.clientRule(i)));
            ui(DoomSounds.SWTCHN);
        } else if (action.startsWith("color:")) {
            // The colour is a decimal integer after "color:". The Enter key in the hex box builds
            // exactly this form from the parsed hex value.
            int colour = Integer.parseInt(action.substring(6));
            ClientPlayNetworking.send(new ManualActionPayload(ManualActionPayload.SET_COLOUR, colour, false));
            ui(DoomSounds.SWTCHN);
        } else if ("hex".equals(action)) {
            // Opening the box empties it, while a click on an already open box keeps what was
            // typed.
            if (!typing) { typing = true; hex.setLength(0); stateChanged(); }
            ui(DoomSounds.SWTCHN);
        } else if (action.startsWith("look:")) {
            look(action.substring(5));
        } else if (action.startsWith("music:")) {
            music(action.substring(6));
        }
    }

    /** The music page's actions. */
    private void music(String what) {
        // The first field names the action and later fields carry numbers: "play:3" plays track 3.
        // An unknown first field only plays the switch sound and recomposes.
        String[] parts = what.split(":");
        switch (parts[0]) {
            case "play" -> MidiPlayer.play(MusicLibrary.track(Integer.parseInt(parts[1])));
            case "resume" -> MidiPlayer.resume();
            case "stop" -> MidiPlayer.stop();
            case "next" -> { MidiPlayer.step(1); followTrack(); }
            case "prev" -> { MidiPlayer.step(-1); followTrack(); }
            case "loop" -> MidiPlayer.setLoop(!LookConfig.musicLoop());
            // Moved by a signed amount with no bound here; layout receives the value as it stands.
            case "page" -> musicPage += Integer.parseInt(parts[1]);
            // The volume slider answers with its own sound and returns before the generic switch
            // sound.
            case "vol" -> {
                LookConfig.setMusicVolume(Integer.parseInt(parts[1]));
                ui(DoomSounds.STNMOV);
                stateChanged();
                return;
            }
        }
        ui(DoomSounds.SWTCHN);
        stateChanged();
    }

    /** Bring the list to the song that the buttons are now chasing. */
    private void followTrack() {
        MusicLibrary.Track t = MidiPlayer.wanted();
        // A track missing from the library counts as index 0. Track index i lands on page i /
        // MUSIC_ROWS, so index 19 at 8 rows per page is page 2.
        if (t != null) musicPage = Math.max(0, MusicLibrary.indexOf(t.key())) / ManualLayout.MUSIC_ROWS;
    }

    /** The look page's actions. */
    private void look(String what) {
        switch (what) {
            // The six single-word actions each flip one LookConfig flag. Everything else is split
            // on colons below.
            case "light" -> LookConfig.setLight(!LookConfig.light());
            case "smooth" -> LookConfig.setSmooth(!LookConfig.smooth());
            case "pixels" -> LookConfig.setPixels(!LookConfig.pixels());
            case "palette" -> LookConfig.setPalette(!LookConfig.palette());
            case "sky" -> LookConfig.setSky(!LookConfig.sky());
            case "auto" -> LookConfig.setAuto(!LookConfig.auto());
            default -> {
                // "level:N" sets the light level, "rows:N" picks a row step, "sky:D:delta" adds a
                // signed delta to one sky value, "skyon:D" flips one sky flag, "lvl:D:V" sets one
                // light level, and "lvldef:D" passes -1 for that light. Only the sliders return
                // early; the others fall through to the switch sound.
                String[] parts = what.split(":");
                if (parts[0].equals("level") && parts.length == 2) {
                    LookConfig.setLightLevel(Integer.parseInt(parts[1]));
                    ui(DoomSounds.STNMOV);
                    stateChanged();
                    return; // sliders answer with their own sound
                }
                if (parts[0].equals("rows") && parts.length == 2) {
                    // the value is an index into the row steps, clamped to the table
                    LookConfig.setRows(LookSteps.ROWS[Math.max(0,
                        Math.min(LookSteps.ROWS.length - 1, Integer.parseInt(parts[1])))]);
                    ui(DoomSounds.STNMOV);
                    stateChanged();
                    return;
                }
                if (parts[0].equals("sky") && parts.length == 3) {
                    int dim = Integer.parseInt(parts[1]);
                    LookConfig.setSkyOf(dim, LookConfig.skyOf(dim) + Integer.parseInt(parts[2]));
                }
                if (parts[0].equals("skyon") && parts.length == 2) {
                    int dim = Integer.parseInt(parts[1]);
                    LookConfig.setSkyOn(dim, !LookConfig.skyOn(dim));
                }
                if (parts[0].equals("lvl") && parts.length == 3) {
                    LookConfig.setLightOf(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                    ui(DoomSounds.STNMOV);
                    stateChanged();
                    return;
                }
                if (parts[0].equals("lvldef") && parts.length == 2) {
                    LookConfig.setLightOf(Integer.parseInt(parts[1]), -1);
                }
            }
        }
        ui(DoomSounds.SWTCHN);
        stateChanged();
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Only a left-button drag is handled here. The hot under the pointer is looked up again on
        // every move.
        if (event.button() != 0) return super.mouseDragged(event, dx, dy);
        double x = event.x() / fit - ox, y = event.y() / fit - oy;
        Hot hot = hotAt(x, y);
        String action = hot == null ? null : hot.action();
        // a held slider fires again only when the drag reaches a new value
        if (action != null && (action.startsWith("look:level:")
            || action.startsWith("look:rows:") || action.startsWith("look:lvl:")
            || action.startsWith("music:vol:"))
            && !action.equals(lastDrag)) {
            // Keyed on the whole action string, so crossing into a different value fires once,
            // moving within one step fires nothing, and returning to an earlier value fires again.
            lastDrag = action;
            act(action);
        }
        // The left-button drag is always reported as handled, even off every slider.
        return true;
    }

    private static boolean hexDigit(int c) {
        // Both letter cases are accepted, and typeHex stores them in upper case.
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F';
    }

    private void typeHex(int c) {
        // At most six digits are kept and anything beyond is ignored. Each accepted digit
        // recomposes, because the page shows the field.
        if (hexDigit(c) && hex.length() < 6) {
            hex.append((char) Character.toUpperCase(c));
            stateChanged();
        }
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Converted to plate space before the button checks, the same way painting converts the
        // hover position.
        double x = event.x() / fit - ox;
        double y = event.y() / fit - oy;
        if (event.button() == 1) return true; // the right button does nothing here
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);
        // Cleared on each press, so the first drag after it fires even when it reaches the value
        // the previous drag ended on.
        lastDrag = null;
        // a click on the cast sprite kills it
        if (cast != null && x >= spriteX0 && x < spriteX1 && y >= spriteY0 && y < spriteY1) {
            castKill();
            return true;
        }
        Hot hot = hotAt(x, y);
        // a click anywhere but the hex box drops it
        if (hot == null || !"hex".equals(hot.action())) stopTyping();
        // An action wins over a link on the same hot.
        if (hot != null && hot.action() != null) {
            act(hot.action());
            return true;
        }
        // a hot with a link turns to its page
        if (hot != null && hot.link() >= 0) jump(hot.link());
        return true;
    }

    @Override public boolean mouseScrolled(double x, double y, double dx, double dy) {
        // Wheel down (negative dy) turns forward and wheel up turns back.
        if (dy != 0) { turn(dy < 0 ? 1 : -1); return true; }
        return super.mouseScrolled(x, y, dx, dy);
    }

    @Override public boolean charTyped(CharacterEvent event) {
        // While the box is open, every typed character is consumed, and non-hex characters are
        // dropped by typeHex.
        if (!typing) return super.charTyped(event);
        typeHex(event.codepoint());
        return true;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // While typing, every key is consumed, so the turn and close keys cannot act. Escape here
        // only leaves the box and does not close the screen.
        if (typing) {
            if (key == GLFW.GLFW_KEY_ESCAPE) stopTyping();
            else if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (hex.length() > 0) hex.setLength(hex.length() - 1);
                stateChanged();
            } else if (event.isPaste()) {
                // Each clipboard character is filtered through typeHex: "#ff00aa" gives FF00AA,
                // the '#' dropped. The six-digit cap still applies.
                for (char c : minecraft.keyboardHandler.getClipboard().toCharArray())
                    typeHex(c);
            } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                // A negative result marks text that did not parse. The box closes either way, and
                // only a valid colour is sent through the same "color:" path a swatch uses.
                int rgb = MarineColor.parseHex(hex.toString());
                stopTyping();
                if (rgb >= 0) act("color:" + rgb);
                else ui(DoomSounds.NOWAY);
            }
            return true;
        }
        // Outside the box, the manual key closes the screen, Right, D, Space and Enter turn
        // forward, and Left, A and Backspace turn back.
        if (MarineKeys.manualKey().matches(event)) { onClose(); return true; }
        if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D
            || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER) { turn(1); return true; }
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A
            || key == GLFW.GLFW_KEY_BACKSPACE) { turn(-1); return true; }
        return super.keyPressed(event);
    }

    // -- painting ----------------------------------------------------------

    /** A label centred on a point. */
    private static void centred(MarineScreenPaint paint, String ramp, String s, int cx, int y) {
        // Integer halving: a label 15 wide starts 7 left of the centre point.
        paint.text(ramp, s, cx - MarineScreenPaint.textWidth(s) / 2, y);
    }

    /** A key cap: a bevelled steel piece, with a gold inner rim when pressed. */
    private static void key(MarineScreenPaint paint, int x, int y, int w, int h, boolean pressed) {
        paint.piece("marine/steel", x, y, w, h);
        // The two edge indices swap when pressed, so the lighter and darker edges trade sides.
        int topLeft = pressed ? 109 : 96, bottomRight = pressed ? 96 : 109;
        paint.fill(x, y, x + w, y + 1, topLeft);
        paint.fill(x, y, x + 1, y + h, topLeft);
        paint.fill(x, y + h - 1, x + w, y + h, bottomRight);
        paint.fill(x + w - 1, y, x + w, y + h, bottomRight);
        if (pressed) {
            // The gold rim is one pixel inside the bevel on all four sides.
            paint.fill(x + 1, y + 1, x + w - 1, y + 2, GOLD);
            paint.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, GOLD);
            paint.fill(x + 1, y + 1, x + 2, y + h - 1, GOLD);
            paint.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, GOLD);
        }
    }

    private ItemStack stack(String id) {
        // An id with no registered item caches ItemStack.EMPTY, which item() and itemName() both
        // treat as nothing to show.
        return stacks.computeIfAbsent(id, k -> {
            Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(k)).orElse(null);
            return item == null ? ItemStack.EMPTY : new ItemStack(item);
        });
    }

    /** An item's uppercase name, for the hover card. */
    private String itemName(String id) {
        ItemStack s = stack(id);
        if (s.isEmpty()) return null;
        // Upper-cased in the root locale. A name that MarineScreenPaint.settable rejects gives
        // null, so no card appears.
        String name = s.getHoverName().getString().toUpperCase(Locale.ROOT);
        return MarineScreenPaint.settable(name) ? name : null;
    }

    private void draw(GuiGraphicsExtractor g, MarineScreenPaint paint, Op op) {
        // Ops drawn through paint are given plate coordinates, and paint adds ox and oy itself.
        // Sprites, marines, faces, Rgb fills, digits and items reach g directly, so they add the
        // offset themselves.
        if (op instanceof Text t) {
            paint.text(t.ramp(), t.s(), t.x(), t.y());
        } else if (op instanceof Piece p) {
            // Only pieces whose names begin with manual/skull1 take part in the alternation driven
            // by tick.
            String name = skull2 && p.name().startsWith("manual/skull1")
                ? p.name().replace("skull1", "skull2") : p.name();
            paint.piece(name, p.x(), p.y(), p.w(), p.h());
        } else if (op instanceof Fill f) {
            paint.fill(f.x0(), f.y0(), f.x1(), f.y1(), f.index());
        } else if (op instanceof Sprite s) {
            sprite(g, s.name(), ox + s.x(), oy + s.y(), s.w(), s.h());
        } else if (op instanceof ManualLayout.Item i) {
            item(g, paint, i);
        } else if (op instanceof Digits d) {
            digits(g, paint, d.s(), d.x(), d.y(), d.scale());
        } else if (op instanceof Arrow a) {
            paint.arrow(a.x(), a.y());
        } else if (op instanceof Marine m) {
            // The colour's family prefix plus "a1" names the sprite, drawn at its own size times
            // the scale. Art with no meta draws nothing.
            String name = MarineFamilies.prefix(m.colour()) + "a1";
            int[] meta = DoomSprites.meta(name);
            if (meta != null)
                sprite(g, name, ox + m.x(), oy + m.y(),
                    meta[0] * m.scale(), meta[1] * m.scale());
        } else if (op instanceof Face m) {
            // the colour's face background, with the status bar face over it
            int scale = m.scale();
            // The background is drawn first so the face covers it, and the face sits at the status
            // layout's inner offset multiplied by the same scale.
            String back = MarineFamilies.faceback(m.colour());
            int[] bm = back == null ? null : DoomSprites.meta(back);
            if (bm != null)
                sprite(g, back, ox + m.x(), oy + m.y(),
                    bm[0] * scale, bm[1] * scale);
            int[] fm = DoomSprites.meta("stfst00");
            if (fm != null)
                sprite(g, "stfst00", ox + m.x() + MarineStatusLayout.FACE_IN_X * scale, oy + m.y() + MarineStatusLayout.FACE_IN_Y * scale,
                    fm[0] * scale, fm[1] * scale);
        } else if (op instanceof Rgb r) {
            g.fill(ox + r.x0(), oy + r.y0(), ox + r.x1(), oy + r.y1(), r.argb());
        } else if (op instanceof Thermo t) {
            // Left cap, then dots() middle pieces 8 apart, then the right cap, then the knob at
            // position dot(). With 10 dots and dot 3, the right cap sits at x + 88 and the knob at
            // x + 34.
            paint.piece("manual/therml", t.x() + 2, t.y(), 6, 13);
            for (int dot = 0; dot < t.dots(); dot++)
                paint.piece("manual/thermm", t.x() + 8 + dot * 8, t.y(), 9, 13);
            paint.piece("manual/thermr", t.x() + 8 + t.dots() * 8, t.y(), 6, 13);
            paint.piece("manual/thermo", t.x() + 10 + t.dot() * 8, t.y() + 1, 5, 11);
        } else if (op instanceof Key k) {
            key(paint, k.x(), k.y(), k.w(), k.h(), k.pressed());
            String ramp = k.pressed() ? "white" : "gold";
            if (k.label2() == null) {
                // One label is centred in the key's height for 8-pixel text, nudged down by one.
                // Two labels share a 17-pixel block, the second 9 below the first.
                int ty = k.y() + (k.h() - 8) / 2 + 1;
                if (k.centred()) centred(paint, ramp, k.label(), k.x() + k.w() / 2, ty);
                else paint.text(ramp, k.label(), k.x() + 6, ty);
            } else {
                int cx = k.x() + k.w() / 2;
                centred(paint, ramp, k.label(), cx, k.y() + (k.h() - 17) / 2);
                centred(paint, ramp, k.label2(), cx, k.y() + (k.h() - 17) / 2 + 9);
            }
        }
    }

    private void sprite(GuiGraphicsExtractor g, String name, int x, int y, int w, int h) {
        int[] meta = DoomSprites.meta(name);
        if (meta == null) return;
        // The whole texture, meta[0] by meta[1], is stretched into the w by h box.
        g.blit(RenderPipelines.GUI_TEXTURED, DoomSprites.texture(name),
            x, y, 0, 0, w, h, meta[0], meta[1], meta[0], meta[1]);
    }

    private void item(GuiGraphicsExtractor g, MarineScreenPaint paint, ManualLayout.Item i) {
        ItemStack s = stack(i.id());
        if (s.isEmpty()) return;
        // At scale 1 the item is drawn directly. Otherwise the pose is translated and scaled so
        // the 16-pixel item fills 16 times the scale, and popped afterwards.
        if (i.scale() == 1) g.item(s, ox + i.x(), oy + i.y());
        else {
            g.pose().pushMatrix();
            g.pose().translate(ox + i.x(), oy + i.y());
            g.pose().scale(i.scale());
            g.item(s, 0, 0);
            g.pose().popMatrix();
        }
        // a red cross over a crossed-out item
        if (i.crossed()) {
            // Two diagonal strokes, 2 pixels wide and one row tall per step, across a 16 times
            // scale square. At scale 2, n is 32 and each stroke has 31 rows.
            int n = 16 * i.scale();
            for (int k = 0; k < n - 1; k++) {
                paint.fill(i.x() + k, i.y() + k, i.x() + k + 2, i.y() + k + 1, RED);
                paint.fill(i.x() + n - 2 - k, i.y() + k, i.x() + n - k, i.y() + k + 1, RED);
            }
        }
    }

    private void digits(GuiGraphicsExtractor g, MarineScreenPaint paint,
                        String s, int x, int y, int k) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // '+' is a gold plus 5k square, digits are status numerals 4k by 6k, and every
            // character advances by 5k, so any other character leaves a gap. With k 2, "+12" puts
            // the plus at x, '1' at x + 10 and '2' at x + 20.
            if (ch == '+') {
                paint.fill(x, y + 2 * k, x + 5 * k, y + 3 * k, GOLD);
                paint.fill(x + 2 * k, y, x + 3 * k, y + 5 * k, GOLD);
            } else if (ch >= '0' && ch <= '9')
                sprite(g, "stysnum" + ch, ox + x, oy + y, 4 * k, 6 * k);
            x += 5 * k;
        }
    }

    /** A hover card, clamped to the pane's right edge. */
    private void tooltip(MarineScreenPaint paint, String s, int x, int y) {
        // Eight pixels wider than the text. Only the right edge is clamped, with a two-pixel
        // margin, and three nested fills form the border, rim and body.
        int w = MarineScreenPaint.textWidth(s) + 8;
        if (x + w + 2 > ManualPages.BW) x = ManualPages.BW - w - 2;
        paint.fill(x - 1, y - 1, x + w + 1, y + 13, 0x60);
        paint.fill(x, y, x + w, y + 12, 0x07);
        paint.fill(x + 1, y + 1, x + w - 1, y + 11, 5);
        paint.text("white", s, x + 4, y + 3);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partial) {
        place();
        // The mouse is converted into plate space once, for the hover outline and the card.
        double px = mx / fit - ox, py = my / fit - oy;
        // Scaling is pushed only when the plate is shrunk, and popped under the same test at the
        // end.
        if (fit < 1f) { g.pose().pushMatrix(); g.pose().scale(fit); }
        MarineScreenPaint paint = new MarineScreenPaint(g, ox, oy);

        // Painting order decides what covers what: plate, page background, frame, chrome, page
        // ops, cast, then the hover outline and card last.
        paint.plate(0, 0, ManualPages.BW, ManualPages.BH);
        paint.fill(ManualPages.PAGE_X0, ManualPages.PAGE_Y0, ManualPages.PAGE_X1, ManualPages.PAGE_Y1, 5);
        // the frame
        paint.fill(ManualPages.PAGE_X0, ManualPages.PAGE_Y0, ManualPages.PAGE_X1, ManualPages.PAGE_Y0 + 1, 7);
        paint.fill(ManualPages.PAGE_X0, ManualPages.PAGE_Y0, ManualPages.PAGE_X0 + 1, ManualPages.PAGE_Y1, 7);
        paint.fill(ManualPages.PAGE_X0, ManualPages.PAGE_Y1 - 1, ManualPages.PAGE_X1, ManualPages.PAGE_Y1, 96);
        paint.fill(ManualPages.PAGE_X1 - 1, ManualPages.PAGE_Y0, ManualPages.PAGE_X1, ManualPages.PAGE_Y1, 96);

        for (Op op : chromeOf().ops()) draw(g, paint, op);

        Composition c = composition();
        for (Op op : c.ops()) draw(g, paint, op);

        if (current() instanceof Cast) castSprite(g, paint);

        // outline the hot under the mouse
        Hot hot = hotAt(px, py);
        if (hot != null) {
            // Four one-pixel bars one pixel outside the hot's box, so the outline never covers the
            // hot's own content.
            paint.fill(hot.x0() - 1, hot.y0() - 1, hot.x1() + 1, hot.y0(), AMBER);
            paint.fill(hot.x0() - 1, hot.y1(), hot.x1() + 1, hot.y1() + 1, AMBER);
            paint.fill(hot.x0() - 1, hot.y0(), hot.x0(), hot.y1(), AMBER);
            paint.fill(hot.x1(), hot.y0(), hot.x1() + 1, hot.y1(), AMBER);
            // a bar page's legend line for the hovered entry
            if (hot.legend() >= 0 && current() instanceof Bar b)
                paint.text("white", b.legend().get(hot.legend()),
                    ManualPages.TEXT_X, ManualLayout.LEGEND_Y + ManualLayout.LEGEND_PITCH * hot.legend());
            String tip = hot.tip();
            // A hot without its own tip that neither links nor acts falls back to the name of the
            // item under it.
            if (tip == null && hot.link() < 0 && hot.action() == null)
                tip = itemNameUnder(c, hot);
            if (tip != null) tooltip(paint, tip, (int) px + 8, (int) py + 8);
        }

        if (fit < 1f) g.pose().popMatrix();
    }

    private String itemNameUnder(Composition c, Hot hot) {
        // Returns the name of the first item whose top-left corner lies inside the hot, or null
        // when none matches.
        for (Op op : c.ops())
            if (op instanceof ManualLayout.Item i && i.x() >= hot.x0() && i.x() < hot.x1()
                && i.y() >= hot.y0() && i.y() < hot.y1())
                return itemName(i.id());
        return null;
    }

    /**
     * Draws the cast sprite clipped to the pane, and records its box,
     * clipped to the frame, for the click test.
     */
    private void castSprite(GuiGraphicsExtractor g, MarineScreenPaint paint) {
        // Zeroed first, so any early return leaves no box that a click could hit.
        spriteX1 = spriteY1 = spriteX0 = spriteY0 = 0;
        if (cast == null) return;
        MobjState st = cast.info().states()[castState];
        String name = DoomSprites.resolve(cast.info().sprite(), st.frame(), 1);
        int[] meta = name == null ? null : DoomSprites.meta(name);
        if (meta == null) return;
        // wide monsters, judged by their front frame, get their own centre
        String front = DoomSprites.resolve(cast.info().sprite(), 'a', 1);
        // Wideness is judged from frame 'a' for every frame, so the centre line does not move as
        // the monster animates.
        int[] frontMeta = front == null ? meta : DoomSprites.meta(front);
        boolean wide = frontMeta != null && frontMeta[0] > ManualPages.CAST_WIDE;
        // The sprite's third and fourth meta values are subtracted from the centre line and the
        // feet line.
        int x = ManualLayout.castCentre(wide) - meta[2];
        int y = ManualPages.CAST_FEET - meta[3];

        int clipX0 = ox + ManualPages.PAGE_X0 + 1, clipY0 = oy + ManualPages.PAGE_Y0 + 1;
        int clipX1 = ox + ManualPages.PAGE_X1 - 1, clipY1 = oy + ManualPages.PAGE_Y1 - 1;
        g.enableScissor(clipX0, clipY0, clipX1, clipY1);
        paint.sprite(name, x, y);
        g.disableScissor();
        // The click box is clipped to inside the frame, so the parts of the sprite hidden by the
        // scissor cannot be clicked.
        spriteX0 = Math.max(ManualPages.PAGE_X0 + 1, x);
        spriteY0 = Math.max(ManualPages.PAGE_Y0 + 1, y);
        spriteX1 = Math.min(ManualPages.PAGE_X1 - 1, x + meta[0]);
        spriteY1 = Math.min(ManualPages.PAGE_Y1 - 1, y + meta[1]);
    }
}
