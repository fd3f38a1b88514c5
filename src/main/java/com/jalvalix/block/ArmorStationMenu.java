package com.jalvalix.block;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The printer GUI: the player's inventory plus the station's synced progress. Menu buttons start
 * a green or blue batch.
 */
public class ArmorStationMenu extends AbstractContainerMenu {

    /** Button ids for starting a green or a blue batch. */
    public static final int BUTTON_GREEN = 0;
    /**
     * Button ids arrive in clickMenuButton, and any other id is rejected.
     */
    public static final int BUTTON_BLUE = 1;

    /** Inventory rows start here. */
    public static final int INVENTORY_Y = 123;

    private final ContainerData data;
    private final ContainerLevelAccess access;

    /** Client-side constructor: the data is filled in by sync. */
    public ArmorStationMenu(int id, Inventory inventory) {
        // With NULL access, clickMenuButton evaluates to false, so no batch ever starts from a
        // client-side menu.
        this(id, inventory, new SimpleContainerData(ArmorStationBlockEntity.DATA_COUNT), ContainerLevelAccess.NULL);
    }

    /** Server-side constructor, backed by the block entity's data. */
    public ArmorStationMenu(int id, Inventory inventory, ContainerData data, ContainerLevelAccess access) {
        super(DoomBlocks.ARMOR_STATION_MENU, id);
        this.data = data;
        this.access = access;
        // Adds 27 main slots (indices 0–26), then 9 hotbar slots (27–35). quickMoveStack depends
        // on this layout.
        addStandardInventorySlots(inventory, 8, INVENTORY_Y);
        // Syncs the four station values to the client each tick the menu is open.
        addDataSlots(data);
    }

    public int made() {
        return data.get(ArmorStationBlockEntity.DATA_MADE);
    }

    public int ticksToNext() {
        return data.get(ArmorStationBlockEntity.DATA_TICKS);
    }

    public int stock() {
        return data.get(ArmorStationBlockEntity.DATA_STOCK);
    }

    public ArmorStationBlock.Making making() {
        // floorMod guards against any value out of range.
        return ArmorStationBlock.Making.values()[Math.floorMod(data.get(ArmorStationBlockEntity.DATA_KIND), 3)];
    }

    public boolean running() {
        return making() != ArmorStationBlock.Making.OFF;
    }

    /**
     * Starts a batch from a button press. The block entity still checks that the station is idle
     * and that the player can pay before it starts.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        ArmorStationBlock.Making kind = switch (id) {
            case BUTTON_GREEN -> ArmorStationBlock.Making.GREEN;
            case BUTTON_BLUE -> ArmorStationBlock.Making.BLUE;
            default -> ArmorStationBlock.Making.OFF;
        };
        if (kind == ArmorStationBlock.Making.OFF) {
            return false;
        }
        // Defaults to false when no level is attached. The result reports whether a batch actually
        // started.
        return access.evaluate((level, pos) -> {
            if (level.getBlockEntity(pos) instanceof ArmorStationBlockEntity station) {
                return station.start(player, kind);
            }
            return false;
        }, false);
    }

    /** Plain transfer between the main inventory and the hotbar. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        // Indices 0–26 are the main inventory, and 27–35 are the hotbar.
        if (index < 27) { // main inventory to hotbar
            if (!moveItemStackTo(stack, 27, 36, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, 27, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returns the pre-move copy so the caller sees that something moved. Returning EMPTY ends
        // the shift-click loop.
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return AbstractContainerMenu.stillValid(access, player, DoomBlocks.ARMOR_STATION);
    }
}
