/*
 * Builds the screen for the Medbay: one ingot slot followed by the player's inventory, with the
 * pad's tier read from a one-value ContainerData that addDataSlots keeps synced from server to
 * client. The server fills the menu with the block entity's own slot and data. The client starts
 * from blanks that the sync fills in. Every netherite check in the slot and in quick-move reads
 * that synced tier.
 */
package com.jalvalix.block;

import net.minecraft.resources.Identifier;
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
import net.minecraft.world.item.Items;

/**
 * The Medbay's single slot. Only a Netherite ingot goes in, one at a time. Once the pad is
 * Netherite the slot is inactive.
 */
public class MedbayMenu extends AbstractContainerMenu {

    public static final int SLOT_X = 75;
    public static final int SLOT_Y = 67;
    public static final int INVENTORY_Y = 93;
    private static final Identifier INGOT_GHOST = Identifier.withDefaultNamespace("container/slot/ingot");

    private final Container slot;
    private final ContainerData data;
    private final ContainerLevelAccess access;

    /** Client constructor. */
    public MedbayMenu(int id, Inventory inventory) {
        // The data reads 0 until the server syncs it, so the client treats the pad as basic at
        // first. With NULL access, removed hands nothing back here.
        this(id, inventory, new SimpleContainer(1), new SimpleContainerData(MedbayBlockEntity.DATA_COUNT),
                ContainerLevelAccess.NULL);
    }

    /** Server constructor, from the block entity. */
    public MedbayMenu(int id, Inventory inventory, Container slot, ContainerData data, ContainerLevelAccess access) {
        super(DoomBlocks.MEDBAY_MENU, id);
        this.slot = slot;
        this.data = data;
        this.access = access;

        addSlot(new Slot(slot, 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Once the tier reads 1 no ingot can be placed, so the pad is never fed a second
                // upgrade.
                return stack.is(Items.NETHERITE_INGOT) && !netherite();
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }

            @Override
            public Identifier getNoItemIcon() {
                // Nothing left to place once the pad is Netherite.
                return netherite() ? null : INGOT_GHOST;
            }

            // An inactive slot is hidden, so a Netherite pad shows no slot at all.
            @Override
            public boolean isActive() {
                return !netherite();
            }
        });

        // Slot 0 is the pad's slot, 1 to 27 the main inventory and 28 to 36 the hotbar, the index
        // ranges quickMoveStack relies on.
        addStandardInventorySlots(inventory, 8, INVENTORY_Y);
        addDataSlots(data);
    }

    public boolean netherite() {
        return data.get(MedbayBlockEntity.DATA_TIER) == 1;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = slots.get(index);
        if (!from.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = from.getItem();
        // The copy is taken before moving, so the caller gets back what was there. A stack of 64
        // that moves in full returns 64.
        ItemStack before = stack.copy();

        if (index == 0) {
            // Out of the pad, into the player.
            if (!moveItemStackTo(stack, 1, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.is(Items.NETHERITE_INGOT) && !netherite() && !slots.get(0).hasItem()) {
            // Only one ingot goes in. From a stack of 5, one enters the pad and 4 stay where they
            // were.
            ItemStack one = stack.split(1);
            slots.get(0).setByPlayer(one);
            // An empty result ends the quick-move loop, so the remaining ingots stay put.
            before = ItemStack.EMPTY;
        } else if (index < 28) {
            // Main inventory to hotbar.
            if (!moveItemStackTo(stack, 28, slots.size(), false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 1, 28, false)) {
            return ItemStack.EMPTY;
        }

        // A fully moved stack clears its old slot. A partial move only marks it changed.
        if (stack.isEmpty()) {
            from.setByPlayer(ItemStack.EMPTY);
        } else {
            from.setChanged();
        }
        return before;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // On the server, anything still left in the pad's slot goes back to the player when the
        // menu closes.
        access.execute((level, pos) -> clearContainer(player, slot));
    }

    @Override
    public boolean stillValid(Player player) {
        // Fails once the player is out of reach or the block at the position is no longer the
        // Medbay.
        return stillValid(access, player, DoomBlocks.MEDBAY);
    }
}
