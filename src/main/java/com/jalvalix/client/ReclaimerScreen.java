package com.jalvalix.client;

import com.jalvalix.DoomSounds;
import com.jalvalix.block.ReclaimerBlockEntity;
import com.jalvalix.block.ReclaimerMenu;
import com.jalvalix.doom.DoomClock;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The Reclaimer screen: ReclaimerLayout draws the plate, this class
 * supplies the timing, the stock-pop fog trigger, the refusal flash
 * and a plain fallback while the art is not loaded.
 */
public class ReclaimerScreen extends AbstractContainerScreen<ReclaimerMenu> {

    /**
     * −1 means no flash. The flag is tics < refusedUntil.
     */
    private double refusedUntil = -1;
    private double popAt = -1;
    /**
     * −1 on the first frame records the stock without popping, so opening the screen with stock
     * already present plays no fog.
     */
    private int lastStock = -1;

    public ReclaimerScreen(ReclaimerMenu menu, Inventory inv,
                           Component title) {
        super(menu, inv, title, ReclaimerLayout.W, ReclaimerLayout.H);
    }

    /* captions are drawn by ReclaimerLayout; the vanilla title and
       inventory label are suppressed */
    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {}

    /** False while the plate art is not available. */
    private boolean haveArt() {
        return DoomWad.gui().containsKey("reclaimer/plate");
    }

    /** Game time in tics at partial-tick precision. */
    private double tics() {
        return minecraft != null && minecraft.level != null
                ? DoomClock.tics(minecraft.level.getGameTime()
                + minecraft.getDeltaTracker()
                .getGameTimeDeltaPartialTick(true))
                : 0.0;
    }

    /** Item count in the output slot (slot 5). */
    private int stock() {
        // Slots 0..4 are the feed slots, 5 is the output and 6 is the dust slot.
        return menu.getSlot(ReclaimerMenu.OUTPUT_SLOT).getItem().getCount();
    }

    /** Elapsed tics since a one-shot started, or -1 when outside its window. */
    private static double age(double at, double tics, double window) {
        if (at < 0) return -1;
        double a = tics - at;
        // For example, at = 100 with window 42: tics 120 → 20, tics 142 → −1, tics 90 → −1.
        return a < 0 || a >= window ? -1 : a;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my,
                                  float partialTick) {
        if (!haveArt()) {
            fallback(g);
            return;
        }

        double tics = tics();
        int stock = stock();
        // the fog plays when the output stock increases
        if (lastStock >= 0 && stock > lastStock) {
            popAt = tics;
        }
        lastStock = stock;

        // slot 6 is the dust slot
        ReclaimerLayout.State st = new ReclaimerLayout.State(
                menu.status(), menu.points(), menu.clock(), stock,
                menu.getSlot(ReclaimerMenu.DUST_SLOT).hasItem(),
                tics < refusedUntil, tics);
        // The painter offset makes every layout coordinate relative to the plate's top-left.
        ReclaimerLayout.draw(new GuiPainter(g, leftPos, topPos),
                DoomWad.glyphs(), st);
    }

    /** Draws the fog sequence along with the output slot. */
    @Override
    protected void extractSlot(GuiGraphicsExtractor g, Slot slot,
                               int mx, int my) {
        super.extractSlot(g, slot, mx, my);
        // Called after super, so the fog is painted over the output item.
        if (slot == menu.getSlot(ReclaimerMenu.OUTPUT_SLOT) && haveArt())
            ReclaimerLayout.fog(new GuiPainter(g, 0, 0),
                    age(popAt, tics(), ReclaimerLayout.FOG_TICS));
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int button,
                               ContainerInput input) {
        super.slotClicked(slot, slotId, button, input);
    }

    /** Untextured fallback: panel, slot wells and a one-line status. */
    private void fallback(GuiGraphicsExtractor g) {
        int x = leftPos, y = topPos;
        GuiPainter.panel(g, x, y, imageWidth, 123);
        // Wells for slots 0..6: five feed slots, the output and the dust slot.
        for (int i = 0; i < 7; i++) {
            Slot s = menu.getSlot(i);
            GuiPainter.well(g, x + s.x - 1, y + s.y - 1);
        }
        String s = switch (menu.status()) {
            case ReclaimerLayout.RUNNING -> "making stimpack";
            case ReclaimerLayout.FULL -> "output full";
            default -> "load junk";
        };
        String next = menu.clock() > 0
                ? MedkitLayout.clock(menu.clock()) : "-:--";
        g.text(font, s + "  " + stock() + "/16  next " + next,
                x + 8, y + 62, 0xFF404040, false);
    }

    @Override
    public void removed() {
        super.removed();
        if (minecraft != null) {}
    }

    /** Clicking a feed slot while carrying something the machine doesn't
        accept flashes NOT JUNK, plays NOWAY and swallows the click. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean dbl) {
        ItemStack held = menu.getCarried();
        // Only the five feed slots are checked, and only when the carried stack is non-empty and
        // not accepted.
        if (!held.isEmpty() && !ReclaimerBlockEntity.accepts(held))
            for (int i = 0; i < ReclaimerMenu.FEED_END; i++) {
                Slot s = menu.getSlot(i);
                // The hit box is the 16×16 item area at the slot's position.
                if (isHovering(s.x, s.y, 16, 16, event.x(), event.y())) {
                    refusedUntil = tics() + ReclaimerLayout.REFUSED_TICS;
                    if (minecraft != null) minecraft.getSoundManager()
                            .play(SimpleSoundInstance.forUI(DoomSounds.NOWAY, 1f));
                    // Returning true without calling super leaves the carried stack in hand and
                    // the slot unchanged.
                    return true;
                }
            }
        return super.mouseClicked(event, dbl);
    }
}
