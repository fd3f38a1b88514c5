package com.jalvalix.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * The red damage flash drawn over the whole screen. The count comes from the player's health:
 * every drop between samples adds to it, up to {@link #CAP}, and it fades one per Doom tic.
 * The tint drawn combines it with the bonus flash count.
 */
public final class DamageFlash {
    /** Upper bound of the stored damage count. */
    private static final int CAP = 100;

    private static int damageCount;

    /** Total health seen at the last sample; -1 until the first one. */
    private static int prevTotal = -1;

    private DamageFlash() {}

    public static void init() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.EXPERIENCE_LEVEL,
                Identifier.fromNamespaceAndPath("jalvalix", "palette_flash"),
                DamageFlash::draw);
    }

    /** Current stored damage count; 0 means no flash. */
    public static int count() { return damageCount; }

    /** Adds any health drop since the last sample to the damage count. */
    static void sample(int total) {
        // The first sample only sets the baseline, so the starting health never counts as damage.
        if (prevTotal >= 0) {
            int drop = prevTotal - total;
            // Only drops add to the count; healing leaves it alone. For example, 20 to 14 adds 6,
            // and the count stays capped at 100.
            if (drop > 0) damageCount = Math.min(CAP, damageCount + drop);
        }
        prevTotal = total;
    }

    /** Clears the flash and takes the current health as the baseline. */
    static void reset(int total) {
        damageCount = 0;
        prevTotal = total;
    }

    /** One Doom tic worth of fading. */
    static void tic() {
        if (damageCount > 0) damageCount--;
    }

    private static void draw(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        // Counts still change for non-marines; only the drawing is skipped.
        if (!MarineClient.localIsMarine()) return;
        int palette = MarineStatusLayout.paletteIndex(damageCount, BonusFlash.count());
        // Palette 0 means no tint, so nothing is filled.
        if (palette != 0) {
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(),
                    DoomPalettes.tint(palette));
        }
    }
}
