package com.jalvalix.client;

import com.jalvalix.block.MedkitStationBlockEntity;
import com.jalvalix.block.MedkitStationMenu;
import com.jalvalix.doom.DoomClock;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The medkit station's screen, drawn from the WAD art with a plain fallback.
 * Dropping a food the station does not accept onto the input tray is refused
 * with an oof.
 */
public class MedkitStationScreen extends AbstractContainerScreen<MedkitStationMenu> {
    public MedkitStationScreen(MedkitStationMenu menu, Inventory inv, Component title) {
        // The 176 x 200 size matches MedkitLayout.W and H, the plate's size.
        super(menu, inv, title, MedkitLayout.W, MedkitLayout.H);
    }

    /** How long the monitor reads REFUSED, in tics. */
    private static final int REFUSED_TICS = 20;

    /** Tic stamp before which the monitor reads REFUSED. */
    private double refusedUntil = -1;

    private boolean haveArt() {
        // The plate stands for the whole art set; without it the fallback panel is drawn.
        return DoomWad.gui().containsKey("medkit/plate");
    }

    /** Doom tics of the client level, including the partial tick; 0 without a level. */
    private double tics() {
        if (minecraft == null || minecraft.level == null) return 0;
        return DoomClock.tics(minecraft.level.getGameTime()
            + minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true));
    }

    // The title is baked into the plate, so no labels are drawn.
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {}

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float pt) {
        int x = leftPos, y = topPos;
        if (!haveArt()) { fallback(g); return; }

        double tics = tics();
        // The refusal is a time stamp, so it lapses by itself with no tick handler.
        boolean refused = tics < refusedUntil;
        // Slot 12 is the output; slots 0 to 11 are the input tray.
        boolean outputHas = !menu.getSlot(MedkitStationBlockEntity.OUTPUT).getItem().isEmpty();
        // The cross stands while any part of the station is occupied.
        boolean held = outputHas || menu.points() > 0 || menu.status() != MedkitLayout.IDLE;
        // The loop stops at the first filled tray slot, and never starts when held is already
        // true.
        for (int i = 0; !held && i < MedkitStationBlockEntity.TRAY; i++)
            held = menu.getSlot(i).hasItem();

        MedkitLayout.State state = new MedkitLayout.State(
            menu.status(), menu.progress(), menu.target(), menu.points(), menu.need(),
            refused, outputHas, held);
        // Dividing by 6 holds each blink phase for 6 tics, giving a 12-tic cycle.
        MedkitLayout.draw(new GuiPainter(g, x, y), DoomWad.glyphs(), state,
            (long) tics / 6 % 2 == 0);   // the blink's phase to the Doom tic, not the render ticks
    }

    /** Without the WAD art: a plain panel with the slot wells and a text readout. */
    private void fallback(GuiGraphicsExtractor g) {
        int x = leftPos, y = topPos;
        GuiPainter.panel(g, x, y, imageWidth, 123);
        for (int i = 0; i < MedkitStationBlockEntity.TRAY; i++)
            GuiPainter.well(g, x + MedkitStationMenu.TRAY_X - 1 + 18 * (i % MedkitLayout.FOOD_COLS), y + MedkitStationMenu.TRAY_Y - 1 + 18 * (i / MedkitLayout.FOOD_COLS)); // input tray
        GuiPainter.well(g, x + MedkitStationMenu.OUTPUT_X - 1, y + MedkitStationMenu.OUTPUT_Y - 1); // single output slot

        String s = switch (menu.status()) {
            case MedkitLayout.RUNNING -> "making medikit";
            case MedkitLayout.STARVED -> "need " + menu.need() + " pts";
            case MedkitLayout.FULL    -> "output full";
            default                -> "load food";
        };
        g.text(font, s, x + 8, y + 62, 0xFF404040, false);
        g.text(font, menu.points() + " pts", x + 8, y + 74, 0xFF404040, false);
        g.fill(x + 8, y + 86, x + 168, y + 92, 0xFF6A6A6A);                  // progress bar
        // A zero target would divide by zero, so the bar and countdown show only once a target is
        // set.
        if (menu.target() > 0) {
            // The bar width scales to 160 px, so 100 of 400 fills 40.
            g.fill(x + 8, y + 86, x + 8 + 160 * menu.progress() / menu.target(), y + 92, 0xFF3FA63A);
            g.text(font, "next " + MedkitLayout.clock(menu.target() - menu.progress()),
                x + 110, y + 74, 0xFF404040, false);
        }
    }

    @Override
    public void removed() {
        super.removed();
        if (minecraft != null) {
        }
    }

    /** Deny a food the station does not accept with DOOM's oof. */
    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        ItemStack held = menu.getCarried();
        // Only food the station does not accept is intercepted; other stacks get the normal
        // handling.
        if (!held.isEmpty() && held.has(net.minecraft.core.component.DataComponents.FOOD)
                && !MedkitStationBlockEntity.accepts(held)) {
            // Only a click over the input tray counts.
            for (int i = 0; i < MedkitStationBlockEntity.TRAY; i++) {
                net.minecraft.world.inventory.Slot s = menu.getSlot(i);
                // A 16 x 16 hit box sits at the slot's position, and isHovering offsets it by the
                // screen's left and top.
                if (isHovering(s.x, s.y, 16, 16, event.x(), event.y())) {
                    refusedUntil = tics() + REFUSED_TICS;
                    if (minecraft != null) minecraft.getSoundManager().play(
                        net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                            com.jalvalix.DoomSounds.OOF, 1.0F));
                    // Returning true before super keeps the click from reaching the menu, so the
                    // stack stays carried.
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }
}
