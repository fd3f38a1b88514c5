package com.jalvalix.inv.client;

import com.jalvalix.client.MarineClient;
import com.jalvalix.client.MarineScreenArt;
import com.jalvalix.client.MarineScreenPaint;
import com.jalvalix.inv.MarineInventory;
import com.jalvalix.mixin.ContainerScreenAccessor;
import com.jalvalix.mixin.SlotPositionAccessor;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

/**
 * Reshapes the survival inventory screen: with the screen art available the
 * panel grows to STBAR_H and the hotbar and ammo row move down; without it the
 * panel shrinks by the pack rows the player doesn't have. Every open and every
 * change of state re-lays the slots.
 */
public final class MarinePanel {

    /** The stock inventory panel height. */
    public static final int PANEL_H = 166;

    /** Panel height when the screen art is used. */
    public static final int STBAR_H = PANEL_H + 8;

    /** Ammo row's slot Y inside the art. */
    public static final int AMMO_ROW_SLOT_Y = 127;
    /** The hotbar's slot Y inside the art. */
    public static final int HOTBAR_SLOT_Y = 150;
    public static final int WELL = 18;      // slot well side
    public static final int ARMOR_WELL_X = 7, ARMOR_WELL_Y = 7;
    public static final int BOTTOM_FROM = 137, BOTTOM_ROWS = 29;
    /** Plain path's slot-well texture source. */
    public static final int PLAIN_U = 8, PLAIN_V = 138, PLAIN_SRC = 2;
    public static int wellX(int column) { return MarineScreenArt.wellX(column); }

    private static final int PACK_LEFT_X = 8, PACK_TOP_Y = 84;   // vanilla's first pack slot
    private static final int AMMO_ROW_Y = 120, HOTBAR_ROW_Y = 142, ROW_PITCH = 18, PACK_ROWS = 3;

    private MarinePanel() {}

    /** Pixels of pack rows dropped for the given number of main slots. */
    public static int rowsRemovedFor(int mainSlots) {
        // This is ceiling division: 10 main slots keep 2 rows and drop 18 px; 27 or more drop
        // none; 0 keeps no rows and drops 54.
        int kept = (mainSlots + 9 - 1) / 9;
        return (PACK_ROWS - Math.min(kept, PACK_ROWS)) * ROW_PITCH;
    }

    /** The same rule backwards: the rows removed for a shrunk panel height,
     *  0 when the height isn't one of ours. */
    public static int rowsRemovedIn(int imageHeight) {
        // Only 1 or 2 kept rows are matched, which gives heights 130 and 148; the stock 166 gives
        // 0.
        for (int kept = 1; kept < PACK_ROWS; kept++) {
            int removed = (PACK_ROWS - kept) * ROW_PITCH;
            if (imageHeight == PANEL_H - removed) return removed;
        }
        return 0;
    }

    public static int shortHeight(int removed) {
        return PANEL_H - removed;
    }

    public static int topRowsFor(int removed) {
        // For example, when 18 px are removed this is 166 - 18 - 29 = 119.
        return PANEL_H - removed - BOTTOM_ROWS;
    }

    public static int hotbarWellYFor(int removed) {
        // The well's border sits 1 px above the slot's item position.
        return HOTBAR_ROW_Y - removed - 1;
    }

    /** Whether a hotbar slot Y is one we set: the art's or a shrunk panel's. */
    private static boolean ourHotbarY(int y) {
        if (y == HOTBAR_SLOT_Y) return true;
        // This matches 150, 106 and 124. The stock 142 is left out, so slots at stock positions
        // are never treated as ours.
        for (int k = 1; k < PACK_ROWS; k++) if (y == HOTBAR_ROW_Y - (PACK_ROWS - k) * ROW_PITCH) return true;
        return false;
    }
    /** Whether a panel height is one we set. */
    private static boolean ourHeight(int imageHeight) { return imageHeight == STBAR_H || rowsRemovedIn(imageHeight) > 0; }

    public static void init() {
        // The reshape runs before init, so init lays the screen out with the new height.
        ScreenEvents.BEFORE_INIT.register((client, screen, w, h) -> {
            if (screen instanceof InventoryScreen inv) reshape(inv);
        });
        // re-init the screen whenever its height no longer matches the current state
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (screen instanceof InventoryScreen) ScreenEvents.afterTick(screen).register(s -> {
                // init fires BEFORE_INIT again, which reshapes the screen for the current state.
                if (s instanceof InventoryScreen inv && stale(inv)) inv.init(inv.width, inv.height);
            });
        });
    }

    public static boolean applies() {
        Minecraft mc = Minecraft.getInstance();
        // Players with infinite materials keep the stock screen.
        return mc.player != null && !mc.player.hasInfiniteMaterials() && MarineClient.doomScreens();
    }

    /** Whether the screen art is available to paint. */
    public static boolean usesArt() {
        return MarineScreenPaint.available();
    }

    /** Pack slots to lay out: a full pack once slot 35 is allowed. */
    private static int packSlots(Player player) {
        // Once slot 35 is allowed, all 27 pack slots are laid out, whatever the main slot count
        // is.
        return MarineInventory.allowed(player, 35) ? MarineInventory.BACKPACK_MAIN : MarineInventory.mainSlots(player);
    }

    /** The panel height the current state calls for. */
    private static int expectedHeight() {
        if (!applies()) return PANEL_H;
        if (usesArt()) return STBAR_H;
        return shortHeight(rowsRemovedFor(packSlots(Minecraft.getInstance().player)));
    }

    /** Whether the screen's height no longer matches the current state. */
    private static boolean stale(InventoryScreen screen) {
        int h = ((ContainerScreenAccessor) screen).jalvalix$imageHeight();
        // If the toggle is off but the height is still one of ours, the screen counts as stale and
        // re-inits back to stock.
        if (!applies() && !ourHeight(h)) return false;   // not ours right now
        return h != expectedHeight();
    }

    private static void reshape(InventoryScreen inv) {
        ContainerScreenAccessor acc = (ContainerScreenAccessor) inv;
        // undo an earlier reshape first, so every path starts from the stock layout
        if (ourHeight(acc.jalvalix$imageHeight())) acc.jalvalix$setImageHeight(PANEL_H);
        List<Slot> slots = playerSlots(inv);
        for (Slot s : slots) {
            int c = s.getContainerSlot();
            // Hotbar slots are moved back only from a Y this class sets, so positions set
            // elsewhere are kept.
            if (c < Inventory.getSelectionSize())
                { if (ourHotbarY(s.y)) ((SlotPositionAccessor) s).jalvalix$setY(HOTBAR_ROW_Y); }
            else if (MarineShelf.inRow(c) && s.y == AMMO_ROW_SLOT_Y)
                ((SlotPositionAccessor) s).jalvalix$setY(AMMO_ROW_Y);
        }
        if (!applies()) return;
        if (usesArt()) {
            acc.jalvalix$setImageHeight(STBAR_H);
            for (Slot s : slots) {
                int c = s.getContainerSlot();
                // The art path moves every hotbar and shelf-row slot whatever its current Y is.
                if (c < Inventory.getSelectionSize()) ((SlotPositionAccessor) s).jalvalix$setY(HOTBAR_SLOT_Y);
                else if (MarineShelf.inRow(c)) ((SlotPositionAccessor) s).jalvalix$setY(AMMO_ROW_SLOT_Y);
            }
            return;
        }
        // no art: shrink the panel by the missing pack rows and raise the hotbar with it
        int removed = rowsRemovedFor(packSlots(Minecraft.getInstance().player));
        acc.jalvalix$setImageHeight(shortHeight(removed));
        for (Slot s : slots)
            if (s.getContainerSlot() < Inventory.getSelectionSize())
                ((SlotPositionAccessor) s).jalvalix$setY(HOTBAR_ROW_Y - removed);
    }

    private static List<Slot> playerSlots(InventoryScreen inv) {
        // menu slots 9..44: the pack and the hotbar, when backed by the player's inventory
        List<Slot> out = new ArrayList<>();
        // InventoryMenu slots 9 to 35 are the pack and 36 to 44 the hotbar; only slots backed by
        // the player's Inventory are kept.
        for (int i = 9; i < 45; i++) {
            Slot s = inv.getMenu().getSlot(i);
            if (s.container instanceof Inventory) out.add(s);
        }
        return out;
    }
}
