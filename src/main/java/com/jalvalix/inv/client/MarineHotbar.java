package com.jalvalix.inv.client;

import com.jalvalix.client.MarineStatusBar;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The marine's hotbar, drawn in place of vanilla's: on the status bar's trays when the bar is
 * active, otherwise split into the two groups {@link MarineHud} sizes, with the offhand lobe
 * left of the left group.
 */
public final class MarineHotbar {

    private static final Identifier HOTBAR = Identifier.withDefaultNamespace("hud/hotbar");
    private static final Identifier SELECTION = Identifier.withDefaultNamespace("hud/hotbar_selection");
    private static final Identifier OFFHAND = Identifier.withDefaultNamespace("hud/hotbar_offhand_left");
    private static final Identifier ATTACK_BACKGROUND =
            Identifier.withDefaultNamespace("hud/hotbar_attack_indicator_background");
    private static final Identifier ATTACK_PROGRESS =
            Identifier.withDefaultNamespace("hud/hotbar_attack_indicator_progress");

    /**
     * Whenever the marine HUD applies (so always while the status bar is active, which vanilla's
     * hotbar would paint over); never for spectators, whose bar vanilla draws.
     */
    public static boolean applies() {
        Player player = Minecraft.getInstance().player;
        return MarineHud.applies() && player != null && !player.isSpectator();
    }

    public static void extract(GuiGraphicsExtractor g, DeltaTracker delta) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        if (MarineStatusBar.active()) {
            MarineStatusBar.drawTrays(g, delta, player);
            return;
        }
        int y = g.guiHeight() - 22;
        int seed = 1;
        // Cells 0..leftCells-1 on the left group, the rest on the right.
        for (int cell = 0; cell < MarineHud.cells(); cell++) {
            boolean left = cell < MarineHud.leftCells();
            int groupX = left ? MarineHud.leftGroupX(g) : MarineHud.rightGroupX(g);
            int pad = left ? MarineHud.leftW() - MarineHud.leftCells() * MarineHud.CELL
                    : MarineHud.rightW() - MarineHud.rightCells() * MarineHud.CELL;
            int x = groupX + pad + (left ? cell : cell - MarineHud.leftCells()) * MarineHud.CELL;
            g.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, 182, 22, cell * MarineHud.CELL, 0, x, y, 22, 22);
            if (cell == player.getInventory().getSelectedSlot()) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION, x - 1, y - 1, 24, 23);
            }
            seed = item(g, player, player.getInventory().getItem(cell), x + 3, y + 3, seed);
        }
        ItemStack offhand = player.getOffhandItem();
        if (!offhand.isEmpty()) {
            int x = MarineHud.leftGroupX(g) - MarineHud.OFFHAND_W;
            g.blitSprite(RenderPipelines.GUI_TEXTURED, OFFHAND, x, y - 1, 29, 24);
            item(g, player, offhand, x + 3, y + 3, seed);
        }
        attack(g, player, MarineHud.rightGroupX(g) + MarineHud.rightW() + 6, g.guiHeight() - 20);
    }

    private static int item(GuiGraphicsExtractor g, Player player, ItemStack stack, int x, int y, int seed) {
        if (stack.isEmpty()) return seed;
        g.item(player, stack, x, y, seed);
        g.itemDecorations(Minecraft.getInstance().font, stack, x, y, null);
        return seed + 1;
    }

    /** Vanilla's hotbar attack indicator, while the attack recharges. */
    private static void attack(GuiGraphicsExtractor g, Player player, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.attackIndicator().get() != AttackIndicatorStatus.HOTBAR) return;
        float strength = player.getAttackStrengthScale(0.0F);
        if (strength >= 1.0F) return;
        int progress = (int) (strength * 19.0F);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, ATTACK_BACKGROUND, x, y, 18, 18);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, ATTACK_PROGRESS, 18, 18, 0, 18 - progress, x, y + 18 - progress, 18, progress);
    }

    private MarineHotbar() {}
}
