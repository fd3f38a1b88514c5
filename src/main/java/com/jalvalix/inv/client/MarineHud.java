package com.jalvalix.inv.client;

import com.jalvalix.client.DamageFlash;
import com.jalvalix.client.MarineClient;
import com.jalvalix.client.MarineFace;
import com.jalvalix.client.MarineStatusBar;
import com.jalvalix.client.MarineStatusLayout;
import com.jalvalix.doom.DoomArmor;
import com.jalvalix.inv.MarineInventory;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

/**
 * Doom-style side gauges around the split hotbar: replaces vanilla's health,
 * armor and food bars with our own hearts and armor rows, and shifts or lifts
 * the remaining vanilla status elements so they stay clear of the groups.
 * Every replacement falls back to the vanilla element when {@link #applies()}
 * is false.
 */
public final class MarineHud {

    /**
     * Vanilla's left status rows start at center - 91 and its right rows end at center + 91; the
     * shifts below measure from these edges.
     */
    private static final int VANILLA_HALF = 91;  // vanilla's hotbar half-width at the 20px pitch
    static final int CELL = 20;          // vanilla hotbar cell pitch
    private static final int XP_BAR_TOP = 3;     // XP fill's top row in vanilla 24px-tall GUI coords
    static final int OFFHAND_W = 29;     // vanilla's offhand lobe past slot 0 (20 + 9 seam)
    public static final int AMMO_DIGIT_W = 4, AMMO_DIGIT_H = 6, AMMO_DIGIT_SCALE = 3;  // big ammo readout digit size and scale
    private static final int LINE_HEIGHT = 9;    // vanilla font line height, GUI px
    private static final int BACKDROP_PAD = 2;   // leading pad of each gauge group

    // vanilla's side rows sit 39 above the bottom; ours sit a little lower.
    private static final int VANILLA_ROW_FROM_BOTTOM = 39;
    public static final int ROW_FROM_BOTTOM = 33;
    private static final int ROW_DROP = 6;       // how far shifted vanilla rows are pulled down
    private static final int ROW_OVER_TRAY = 11;  // clearance kept above the status bar tray

    private static final int HEART = 9;          // heart sprite side, GUI px
    private static final int HEART_PITCH = 8;    // horizontal spacing between hearts / armor icons
    private static final int ROW_PITCH = 10;     // vertical spacing between stacked rows

    /** Filled hotbar cells right now: 8 without a player. */
    public static int cells() {
        Player player = Minecraft.getInstance().player;
        // Without a player this is 8 cells, so the groups split 4 and 4.
        return player == null ? MarineInventory.MARINE_HOTBAR : MarineInventory.hotbarCells(player);
    }

    /** The hotbar's cells split into a left and a right group. */
    static int leftCells() { return cells() / 2; }
    /**
     * An odd cell count puts the extra cell on the right: 9 cells split 4 left, 5 right.
     */
    static int rightCells() { return cells() - leftCells(); }

    /** One cell's pitch: 24 on the status bar's cell grid, vanilla's 20 without. */
    private static int pitch() { return MarineStatusBar.active() ? 24 : CELL; }
    /** Group widths: leading 2px backdrop pad, then one pitch per cell. */
    static int leftW() { return BACKDROP_PAD + leftCells() * pitch(); }
    /**
     * With 4 cells this is 2 + 4 * 24 = 98 with the status bar and 2 + 4 * 20 = 82 without.
     */
    static int rightW() { return BACKDROP_PAD + rightCells() * pitch(); }

    /** @return true to run our hearts/armor scheme (the toggle's value). */
    public static boolean applies() {
        return MarineClient.doomHud();
    }

    /** Half the gap between the two gauge groups. */
    static int gapHalf(GuiGraphicsExtractor g) {
        boolean bar = MarineStatusBar.active();
        return MarineStatusLayout.gapHalf(g.guiWidth(), g.guiHeight(), leftW(), rightW(),
                bar ? 26 : OFFHAND_W,                  // without a bar: the hotbar's offhand lobe
                bar ? 24 : CELL);                      // cell pitch of the hotbar slots
    }

    /** Left group's left edge on screen. */
    static int leftGroupX(GuiGraphicsExtractor g) {
        return g.guiWidth() / 2 - gapHalf(g) - leftW();
    }
    /** Right group's left edge on screen, mirrored across the hotbar's center. */
    static int rightGroupX(GuiGraphicsExtractor g) {
        return g.guiWidth() / 2 + gapHalf(g);
    }

    /** Horizontal push moving a vanilla left-side element onto the left group's leading pad. */
    static int leftShift(GuiGraphicsExtractor g) {
        // At guiWidth 320 with gapHalf 40 and leftW 82, the group starts at 38, so the shift is 39
        // - 69 = -30.
        return leftGroupX(g) + 1 - (g.guiWidth() / 2 - VANILLA_HALF);
    }

    /** Horizontal push moving a vanilla right-side element's right edge onto the right group's right edge. */
    static int rightShift(GuiGraphicsExtractor g) {
        // This lines up the right edges, so a shorter vanilla row ends flush with the group's
        // trailing edge rather than its start.
        return rightGroupX(g) + rightW() - 1 - (g.guiWidth() / 2 + VANILLA_HALF);
    }

    /** Pixels the XP bar is moved so its top lands at XP_BAR_TOP
     *  (negative = down). */
    public static int barLift(int guiHeight) {
        // Vanilla's fill top is guiHeight - 29; at guiHeight 240 that is 211, so the lift is 3 -
        // 211 = -208.
        return XP_BAR_TOP - (guiHeight - 24 - 5);
    }

    /** Vertical move for the level readout: fixed target top minus vanilla's
     *  natural top. */
    private static int levelLift(int guiHeight) {
        int vanillaY = guiHeight - 24 - 9 - 2;           // vanilla's top for the level text
        // The target top is a fixed y of 10. At guiHeight 240, vanilla's top is 205, so the lift
        // is -195.
        return 10 - vanillaY;
    }

    /** Top edge of the ammo row: one row above the hearts, and one more when
     *  the absorption row is shown. */
    public static int ammoY(GuiGraphicsExtractor g, Player player) {
        int overRow = player.getAbsorptionAmount() > 0.0F ? ROW_PITCH : 0;  // absorption rides its own top row
        // At guiHeight 240 without absorption, the row's top is 240 - 33 - 10 = 197.
        return g.guiHeight() - ROW_FROM_BOTTOM - overRow - ROW_PITCH;
    }

    public static int ammoX(GuiGraphicsExtractor g) { return leftGroupX(g) + 1; }

    /** Top edge of the big ammo digit strip, bottom-aligned with the ammo row's text line. */
    public static int ammoDigitsY(GuiGraphicsExtractor g, Player player) {
        // The strip is 6 * 3 = 18 px tall, so its top sits 9 px above the ammo row's top.
        return ammoY(g, player) + LINE_HEIGHT - AMMO_DIGIT_H * AMMO_DIGIT_SCALE;
    }

    /** The held item's name, one text line above the big digits. */
    public static int itemNameY(GuiGraphicsExtractor g, Player player) {
        return ammoDigitsY(g, player) - LINE_HEIGHT - 2;
    }

    /** Left edge for the item name: the ammo readout's column, pulled left so
     *  the name ends before the gap, but never past the screen's 2px margin. */
    public static int itemNameX(GuiGraphicsExtractor g, int width) {
        int gapLeft = g.guiWidth() / 2 - gapHalf(g);                 // gap's left edge
        // The 2 px margin is applied last, so a name too wide for the space left of the gap starts
        // at x 2 and runs into the gap.
        return Math.max(2, Math.min(ammoX(g), gapLeft - width - 2));
    }

    // vanilla heart sprites
    private static final Identifier HEART_CONTAINER = Identifier.withDefaultNamespace("hud/heart/container");
    private static final Identifier HEART_FULL = Identifier.withDefaultNamespace("hud/heart/full");
    private static final Identifier HEART_HALF = Identifier.withDefaultNamespace("hud/heart/half");
    private static final Identifier ABSORB_FULL = Identifier.withDefaultNamespace("hud/heart/absorbing_full");
    private static final Identifier ABSORB_HALF = Identifier.withDefaultNamespace("hud/heart/absorbing_half");
    private static final float HP_PER_HEART = 2.0F;  // one heart per two points, vanilla's

    public static void init() {
        HudElementRegistry.replaceElement(VanillaHudElements.ARMOR_BAR, v -> (graphics, delta) -> {
            // Each replacement checks the toggle on every frame, so switching it off restores
            // vanilla drawing at once.
            if (!applies()) { v.extractRenderState(graphics, delta); return; }
            // In compatibility mode with the status bar active, nothing is drawn here, and the
            // same holds for health.
            if (compatibility() && !MarineStatusBar.active()) { leftShifted(v, graphics, delta); return; }
            // otherwise vanilla's armor bar is hidden; armor is drawn in the food bar's place
        });
        HudElementRegistry.replaceElement(VanillaHudElements.HEALTH_BAR, v -> (graphics, delta) -> {
            if (!applies()) { v.extractRenderState(graphics, delta); return; }
            if (compatibility() && !MarineStatusBar.active()) { leftShifted(v, graphics, delta); return; }
            // With the status bar active, this element draws nothing in either mode.
            if (!MarineStatusBar.active()) hearts(graphics);
        });
        HudElementRegistry.replaceElement(VanillaHudElements.FOOD_BAR, v -> (graphics, delta) -> {
            if (!applies()) { v.extractRenderState(graphics, delta); return; }
            // Food is moved in compatibility mode even with the status bar active; shifted() then
            // places it above the tray.
            if (compatibility()) { shifted(v, graphics, delta); return; }
            if (!MarineStatusBar.active()) armor(graphics);
        });
        // breath and mount health are not ours; they only move with the rest
        shift(VanillaHudElements.AIR_BAR);
        // These are moved whenever the toggle is on, not only in compatibility mode.
        shift(VanillaHudElements.MOUNT_HEALTH);
        HudElementRegistry.replaceElement(VanillaHudElements.INFO_BAR, v -> (graphics, delta) -> {
            if (!applies()) { v.extractRenderState(graphics, delta); return; }
            // The status bar's XP bar is drawn only when the bar is active and its XP option is
            // on; otherwise vanilla's bar is moved up.
            if (MarineStatusBar.active() && MarineStatusBar.xpBar()) MarineStatusBar.drawXp(graphics, delta);
            else lifted(v, graphics, delta, barLift(graphics.guiHeight()));
        });
        HudElementRegistry.replaceElement(VanillaHudElements.EXPERIENCE_LEVEL, v -> (graphics, delta) -> {
            if (!applies()) { v.extractRenderState(graphics, delta); return; }
            // the status bar's own XP bar replaces vanilla's level readout
            if (!MarineStatusBar.active() || !MarineStatusBar.xpBar()) lifted(v, graphics, delta, levelLift(graphics.guiHeight()));
        });
        MarineStatusBar.init();
        MarineFace.init();
        DamageFlash.init();
    }

    /** Compatibility mode: vanilla elements are kept and only moved. */
    static boolean compatibility() { return MarineClient.compatibility(); }

    /** Ten hearts on the left group, with an absorption row above when present. */
    private static void hearts(GuiGraphicsExtractor g) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        // The fill starts one pixel into the 2 px leading pad, the same column leftShift gives
        // vanilla rows.
        int x = leftGroupX(g) + 1;               // row's leading pad, where fills begin
        int y = g.guiHeight() - ROW_FROM_BOTTOM;
        float hp = player.getHealth();
        // There are always ten hearts, so health above 20 shows no more than a full row.
        for (int i = 0; i < 10; i++) {
            int hx = x + i * HEART_PITCH;
            g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_CONTAINER, hx, y, HEART, HEART);
            // At 7 HP, hearts 0 to 2 are full (2, 4, 6), heart 3 is half (7 >= 8 - 1), and the
            // rest are empty containers.
            float need = (i + 1) * HP_PER_HEART;
            if (hp >= need) g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_FULL, hx, y, HEART, HEART);
            else if (hp >= need - 1.0F) g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_HALF, hx, y, HEART, HEART);
        }
        float over = player.getAbsorptionAmount();
        // The absorption row has no containers, and at most 20 points of absorption are shown.
        if (over <= 0.0F) return;
        int oy = y - ROW_PITCH;
        for (int i = 0; i < 10; i++) {
            float need = (i + 1) * HP_PER_HEART;
            if (over >= need) g.blitSprite(RenderPipelines.GUI_TEXTURED, ABSORB_FULL, x + i * HEART_PITCH, oy, HEART, HEART);
            else if (over >= need - 1.0F) g.blitSprite(RenderPipelines.GUI_TEXTURED, ABSORB_HALF, x + i * HEART_PITCH, oy, HEART, HEART);
        }
    }

    // vanilla armor sprites, tinted green or blue by doom armor type
    private static final Identifier ARMOR_FULL = Identifier.withDefaultNamespace("hud/armor_full");
    private static final Identifier ARMOR_HALF = Identifier.withDefaultNamespace("hud/armor_half");
    private static final Identifier ARMOR_EMPTY = Identifier.withDefaultNamespace("hud/armor_empty");
    private static final int GREEN_TINT = 0xFF60CF57;
    private static final int BLUE_TINT = 0xFF0000C7;
    private static final int EMPTY_TINT = 0xFFFFFFFF;

    /** Ten armor icons on the right group, filled from the right edge leftwards. */
    private static void armor(GuiGraphicsExtractor g) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        int type = DoomArmor.type(player);
        int points = DoomArmor.points(player);
        // Each icon is worth 20 points for type 2 and 10 otherwise.
        int full = type == DoomArmor.BLUE ? 200 : 100;   // type 2 holds 200 points, others 100
        int perIcon = full / 10;
        int tint = type == DoomArmor.BLUE ? BLUE_TINT : type == DoomArmor.GREEN ? GREEN_TINT : EMPTY_TINT;
        int xRight = rightGroupX(g) + rightW() - 1;  // row's trailing pad, where fills end
        int y = g.guiHeight() - ROW_FROM_BOTTOM;
        for (int i = 0; i < 10; i++) {
            // Icon 0 is the rightmost one, so the row fills from the right edge leftwards.
            int x = xRight - i * HEART_PITCH - HEART;
            // Type 0 always shows empty icons whatever the points. For type 1 at 45 points, icons
            // 0 to 3 are full, icon 4 is half (45 >= 50 - 5), and the rest are empty.
            Identifier sprite = type == DoomArmor.NONE ? ARMOR_EMPTY : points >= (i + 1) * perIcon ? ARMOR_FULL
                    : points >= (i + 1) * perIcon - perIcon / 2 ? ARMOR_HALF : ARMOR_EMPTY;
            // empty icons keep their natural colors
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, HEART, HEART,
                    sprite == ARMOR_EMPTY ? -1 : tint);
        }
    }

    private static void shift(Identifier element) {
        HudElementRegistry.replaceElement(element, v -> (graphics, delta) -> {
            // The toggle is checked inside the lambda on every frame, not once at registration.
            if (!applies()) { v.extractRenderState(graphics, delta); return; }
            shifted(v, graphics, delta);
        });
    }

    /** Moves a vanilla right-side element onto the right group: above the
     *  status bar tray when it is active, otherwise down by ROW_DROP. */
    private static void shifted(HudElement v, GuiGraphicsExtractor graphics, DeltaTracker delta) {
        // With the status bar active, the row's top lands 11 px above the tray, whatever vanilla's
        // own row position was.
        int dy = MarineStatusBar.active()
                // tray top minus one row's clearance minus vanilla's row position
                ? MarineStatusLayout.trayTop(graphics.guiWidth(), graphics.guiHeight()) - ROW_OVER_TRAY
                        - (graphics.guiHeight() - VANILLA_ROW_FROM_BOTTOM)
                : ROW_DROP;
        // The push and pop keep the translation from leaking into elements drawn later.
        graphics.pose().pushMatrix();
        graphics.pose().translate(rightShift(graphics), dy);
        v.extractRenderState(graphics, delta);
        graphics.pose().popMatrix();
    }

    /** Moves a vanilla left-side element onto the left group. */
    private static void leftShifted(HudElement v, GuiGraphicsExtractor graphics, DeltaTracker delta) {
        graphics.pose().pushMatrix();
        // This uses ROW_DROP and never the tray offset, because it is only called while the status
        // bar is inactive.
        graphics.pose().translate(leftShift(graphics), ROW_DROP);
        v.extractRenderState(graphics, delta);
        graphics.pose().popMatrix();
    }

    /** Renders a vanilla element moved vertically by {@code lift}. */
    private static void lifted(HudElement v, GuiGraphicsExtractor g, DeltaTracker delta, int lift) {
        g.pose().pushMatrix();
        g.pose().translate(0, lift);
        v.extractRenderState(g, delta);
        g.pose().popMatrix();
    }

    private MarineHud() {}
}
