/*
 * Paints the marine look onto vanilla container screens after their background is drawn. family()
 * sorts each screen into one of four families. paint() uses that family to pick a plate: one over
 * the whole image, one over the player-inventory band only, or nothing for stations. It then adds
 * slot wells, hotbar number keys and the ammo row. Screens in the NONE family only get dark tints
 * over slots that MarineInventory hides or greys. ContainerLabelsMixin calls family() too, so the
 * plate and the labels always agree on a screen's family.
 */
package com.jalvalix.inv.client;

import com.jalvalix.client.ArmorStationScreen;
import com.jalvalix.client.MarineClient;
import com.jalvalix.client.MarineScreenPaint;
import com.jalvalix.client.MedbayScreen;
import com.jalvalix.client.MedkitStationScreen;
import com.jalvalix.client.ReclaimerScreen;
import com.jalvalix.inv.MarineInventory;
import com.jalvalix.mixin.ContainerScreenAccessor;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

public final class MarineSealedPlate {
    public enum Family { NONE, WHOLE, BAND, STATION }

    /**
     * ARGB fill colours. SEALED uses alpha 0xC0, so it nearly covers the slot; GREYED uses 0x60,
     * so the slot's item shows through.
     */
    private static final int SEALED = 0xC0101010;
    private static final int GREYED = 0x60101010;
    /**
     * Side of a drawn well in pixels: the 16-pixel slot plus a 1-pixel rim on each side, which is
     * why fills start at slot.x - 1.
     */
    private static final int WELL = 18;

    /**
     * Hooks every container screen as it initialises, so paint runs after that screen's background
     * and underneath the rest of its contents.
     */
    public static void init() {
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (screen instanceof AbstractContainerScreen<?>) {
                ScreenEvents.afterBackground(screen).register(MarineSealedPlate::paint);
            }
        });

    }

    /**
     * Checks run in order, so the marine off-switch and the paint availability test outrank the
     * screen type. Player and creative inventories are always NONE, and station screens are
     * STATION even though they are also container screens. Any other container screen falls
     * through to BAND.
     */
    public static Family family(Screen screen) {
        if (!(screen instanceof AbstractContainerScreen<?>)) return Family.NONE;
        if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) return Family.NONE;
        if (!MarineClient.doomScreens() || !MarineScreenPaint.available()) return Family.NONE;
        if (screen instanceof ArmorStationScreen || screen instanceof MedkitStationScreen
                || screen instanceof MedbayScreen || screen instanceof ReclaimerScreen) {
            return Family.STATION;
        }
        if (screen instanceof ContainerScreen || screen instanceof ShulkerBoxScreen
                || screen instanceof HopperScreen || screen instanceof DispenserScreen
                || screen instanceof CraftingScreen) {
            return Family.WHOLE;
        }
        return Family.BAND;
    }

    /**
     * Ignores the screen family, so the amber hover answer is true for container screens and the
     * player inventory alike, and false only for creative.
     */
    public static boolean amberHover(Screen screen) {
        return MarineClient.doomScreens() && MarineScreenPaint.available()
                && !(screen instanceof CreativeModeInventoryScreen);
    }

    /**
     * The player inventory returns before family(). The creative screen reaches tints through the
     * NONE family.
     */
    private static void paint(Screen screen, GuiGraphicsExtractor graphics,
                              int mx, int my, float dt) {
        if (!MarineClient.doomScreens()) return;
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) return;
        if (screen instanceof InventoryScreen) return;

        Family family = family(screen);
        if (family == Family.NONE) {
            tints(screen, containerScreen, graphics);
            return;
        }

        // MarineScreenPaint gets the image origin, so every coordinate below is relative to the
        // screen image rather than the window.
        var accessor = (com.jalvalix.mixin.ContainerScreenAccessor) containerScreen;
        MarineScreenPaint paint = new MarineScreenPaint(graphics, accessor.jalvalix$leftPos(), accessor.jalvalix$topPos());
        LocalPlayer local = Minecraft.getInstance().player;
        AbstractContainerMenu menu = containerScreen.getMenu();

        switch (family) {
            case WHOLE -> {
                // Every active slot gets a well, container slots and player slots alike. The
                // crafting result arrow is drawn at a fixed offset inside the image.
                paint.plate(0, 0, accessor.jalvalix$imageWidth(), accessor.jalvalix$imageHeight());
                for (var slot : menu.slots) {
                    if (slot.isActive()) {
                        paint.well(slot.x - 1, slot.y - 1);
                    }
                }
                if (screen instanceof CraftingScreen) {
                    paint.arrow(96, 35);
                }
                keys(paint, menu);
            }
            case BAND -> {
                // Band layout is {left, top, right, bottom}. A null result, from a menu with no
                // player-inventory slot, draws neither the plate nor its keys.
                int[] band = band(menu, accessor);
                if (band != null) {
                    paint.plate(band[0], band[1], band[2] - band[0], band[3] - band[1]);
                    for (var slot : menu.slots) {
                        if (slot.container instanceof Inventory && slot.isActive()) {
                            paint.well(slot.x - 1, slot.y - 1);
                        }
                    }
                    keys(paint, menu);
                }
            }
            default -> {}
        }

        // The ammo row is drawn for every family that gets past the NONE return, stations
        // included.
        ammoRow(paint, menu, local);
    }

    /**
     * Pads each player-inventory slot by 8 pixels on the left and by 8 past its 16-pixel width on
     * the right. For slots at x = 8 and x = 152 this gives 0 and 176. The top sits 3 pixels above
     * the inventory label, the bottom is the image bottom, and both ends are clamped inside the
     * image.
     */
    private static int[] band(AbstractContainerMenu menu, com.jalvalix.mixin.ContainerScreenAccessor accessor) {
        int x0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE;
        for (var slot : menu.slots) {
            if (slot.container instanceof Inventory) {
                x0 = Math.min(x0, slot.x - 1 - 8 + 1);
                x1 = Math.max(x1, slot.x + 16 + 8);
            }
        }
        if (x0 == Integer.MAX_VALUE) return null;

        return new int[] {Math.max(0, x0), Math.max(0, accessor.jalvalix$inventoryLabelY() - 3),
                Math.min(accessor.jalvalix$imageWidth(), x1), accessor.jalvalix$imageHeight()};
    }

    /**
     * Numbers each empty hotbar-range slot with its key: container slot 0 shows 1 and slot 8 shows
     * 9. Filled slots stay unmarked so the item is not covered.
     */
    private static void keys(MarineScreenPaint paint, AbstractContainerMenu menu) {
        for (var slot : menu.slots) {
            if (slot.container instanceof Inventory && slot.isActive() && !slot.hasItem()
                    && slot.getContainerSlot() < Inventory.getSelectionSize()) {
                paint.key(slot.getContainerSlot() + 1, slot.x - 1, slot.y - 1);
            }
        }
    }

    /**
     * When the row is sealed, a single locked bar is drawn, anchored at the ROW_START slot,
     * instead of per-slot marks. When open, each empty active row slot shows a ghost of the ammo
     * kind it takes.
     */
    private static void ammoRow(MarineScreenPaint paint, AbstractContainerMenu menu, LocalPlayer player) {
        if (player == null || !MarineShelf.typed(player)) return;
        boolean sealed = MarineShelf.sealed(player);
        for (var slot : menu.slots) {
            if (!(slot.container instanceof Inventory) || !MarineShelf.inRow(slot.getContainerSlot())) continue;
            if (sealed) {
                if (slot.getContainerSlot() == MarineShelf.ROW_START) {
                    paint.lockedBar(slot.x - 1, slot.y - 1);
                }
            } else if (slot.isActive() && !slot.hasItem()) {
                paint.ghost(MarineShelf.kindOf(slot.getContainerSlot()), slot.x, slot.y);
            }
        }
    }

    /**
     * Fills are drawn in window coordinates, so the image origin is added to each slot position.
     */
    private static void tints(Screen screen, AbstractContainerScreen<?> containerScreen, GuiGraphicsExtractor graphics) {
        int originX = ((com.jalvalix.mixin.ContainerScreenAccessor) containerScreen).jalvalix$leftPos();
        int originY = ((com.jalvalix.mixin.ContainerScreenAccessor) containerScreen).jalvalix$topPos();
        for (var slot : containerScreen.getMenu().slots) {
            int tint = tintFor(slot.container, containerSlotOf(screen, slot));
            if (tint == 0) continue;
            int x = originX + slot.x - 1;
            int y = originY + slot.y - 1;
            graphics.fill(x, y, x + WELL, y + WELL, tint);
        }
    }

    /**
     * Hidden beats greyed when both apply. A return of 0 means no fill.
     */
    private static int tintFor(Container container, int containerSlot) {
        if (MarineInventory.hiddenInScreen(container, containerSlot)) {
            return SEALED;
        }
        if (MarineInventory.greyedInScreen(container, containerSlot)) {
            return GREYED;
        }
        return 0;
    }

    /**
     * On the creative inventory tab, the slot's container index is used as an index into the
     * player's InventoryMenu, and that menu slot's container index is returned. With no player, or
     * an index out of range, the slot's own index is kept.
     */
    private static int containerSlotOf(Screen screen, Slot slot) {
        if (screen instanceof CreativeModeInventoryScreen creative && creative.isInventoryOpen()) {
            LocalPlayer self = Minecraft.getInstance().player;
            if (self == null) {
                 return slot.getContainerSlot();
            }
            InventoryMenu inventoryMenu = self.inventoryMenu;
            int menuIndex = slot.getContainerSlot();
            return menuIndex >= 0 && menuIndex < inventoryMenu.slots.size()
                    ? inventoryMenu.getSlot(menuIndex).getContainerSlot()
                    : slot.getContainerSlot();
        }
        return slot.getContainerSlot();
    }

    private MarineSealedPlate() {}
}
