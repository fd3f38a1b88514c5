/*
 * Runs the reclaimer's tray GUI: junk goes into five feed slots, and the player can only take
 * items out of the output and dust slots. One constructor builds the server menu over the block's
 * real container and its data. The other builds an empty client copy that is filled by sync. The
 * order in which slots are added fixes the menu indices that quickMoveStack depends on. The
 * status, points and clock getters read the synced data.
 */
package com.jalvalix.block;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The reclaimer's tray GUI: five JUNK feed slots, one output slot and one dust slot. The
 * {@code ContainerData} it binds carries status, loot points, and the next-drop clock for the
 * face screen.
 */
public class ReclaimerMenu extends AbstractContainerMenu {
    /**
     * Pixel positions inside the GUI texture; the feed slots sit 18 pixels apart, so feed slot i
     * is drawn at x = FEED_X[i], y = FEED_Y.
     */
    public static final int[] FEED_X = {11, 29, 47, 65, 83};
    public static final int FEED_Y = 20;
    public static final int DUST_X = 113; public static final int DUST_Y = 20;
    public static final int OUTPUT_X = 146; public static final int OUTPUT_Y = 36;
    public static final int INVENTORY_X = 8; public static final int INVENTORY_Y = 123;

    /** Menu slot indices: 0-4 feed, 5 output, 6 dust. */
    public static final int FEED_END = 5;
    public static final int OUTPUT_SLOT = 5;
    public static final int DUST_SLOT = 6;
    /**
     * First player slot: addStandardInventorySlots appends 27 main slots (7..33) and then 9 hotbar
     * slots (34..42).
     */
    public static final int PLAYER_START = 7;

    /**
     * Feed slot that only takes stacks the block entity accepts, both for manual placement and as
     * a shift-click target.
     */
    private static final class JunkSlot extends Slot {
        JunkSlot(Container container, int index, int x, int y) { super(container, index, x, y); }

        @Override
        public boolean mayPlace(ItemStack stack) { return ReclaimerBlockEntity.accepts(stack); }
    }

    /** Take-only slot (output and dust): the cosmetic tray sound plays on retrieval. */
    private static final class TakeOnlySlot extends Slot {
        /**
         * Placement is refused outright, so neither clicks nor quick moves can put items in.
         */
        TakeOnlySlot(Container container, int index, int x, int y) { super(container, index, x, y); }

        @Override
        public boolean mayPlace(ItemStack stack) { return false; }

        @Override
        public void onTake(Player player, ItemStack stack) {
            super.onTake(player, stack);
            // The sound plays only for a ServerPlayer, so only the server side triggers it.
            if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                com.jalvalix.DoomSounds.start(sp.level(), sp,
                        com.jalvalix.DoomSounds.ITEMUP, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f);
            }
        }
    }

    private final Container tray;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    /** Client-side factory from the screen packet. */
    public ReclaimerMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(ReclaimerBlockEntity.SLOTS),
                new SimpleContainerData(ReclaimerBlockEntity.DATA_COUNT), ContainerLevelAccess.NULL);
    }

    public ReclaimerMenu(int id, Inventory inventory, Container tray, ContainerData data, ContainerLevelAccess access) {
        super(DoomBlocks.RECLAIMER_MENU, id);
        this.tray = tray;
        this.data = data;
        this.access = access;
        // Adding in this order makes menu indices 0-4 the feed slots, 5 the output and 6 the dust
        // slot; the player slots follow from 7.
        for (int i = 0; i < FEED_END; i++) addSlot(new JunkSlot(tray, i, FEED_X[i], FEED_Y));
        addSlot(new TakeOnlySlot(tray, OUTPUT_SLOT, OUTPUT_X, OUTPUT_Y));
        // The dust slot is backed by container index 7.
        addSlot(new TakeOnlySlot(tray, ReclaimerBlockEntity.DUST_OUT, DUST_X, DUST_Y));
        addStandardInventorySlots(inventory, INVENTORY_X, INVENTORY_Y);
        // Registers the data for syncing, so status(), points() and clock() show server values on
        // the client.
        addDataSlots(data);
    }

    public int status() { return data.get(ReclaimerBlockEntity.DATA_STATUS); }
    public int points() { return data.get(ReclaimerBlockEntity.DATA_POINTS); }
    public int clock() { return data.get(ReclaimerBlockEntity.DATA_CLOCK); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // This copy of the stack before the move is returned when anything moved; returning EMPTY
        // stops the vanilla shift-click loop.
        ItemStack before = stack.copy();
        if (index < PLAYER_START) {
            // Tray to player: reverse fill, so the hotbar (34..42) is tried before the main
            // inventory.
            if (!moveItemStackTo(stack, PLAYER_START, slots.size(), true)) return ItemStack.EMPTY;
        } else if (ReclaimerBlockEntity.accepts(stack)) {
            // A stack the tray accepts that fits no feed slot returns EMPTY here and is not
            // swapped between main inventory and hotbar.
            if (!moveItemStackTo(stack, 0, FEED_END, false)) return ItemStack.EMPTY;
        } else if (index < PLAYER_START + 27) {
            // A stack it does not accept moves between areas: main slots 7..33 go to the hotbar.
            // For example, index 10 moves to 34..42.
            if (!moveItemStackTo(stack, PLAYER_START + 27, slots.size(), false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, PLAYER_START, PLAYER_START + 27, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide()) {
            // Plays the closing sound at the block position; with the NULL access of the client
            // copy, execute does nothing.
            access.execute((level, pos) -> com.jalvalix.DoomSounds.start(
                    (net.minecraft.server.level.ServerLevel) level, pos, com.jalvalix.DoomSounds.BDCLS,
                    net.minecraft.sounds.SoundSource.BLOCKS, 1.0f));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Checks that the block at the access position is still the reclaimer and that the player
        // is close enough.
        return stillValid(access, player, DoomBlocks.RECLAIMER);
    }
}
