package net.minecraft.world.entity.player;

/**
 * Stand-in for Minecraft's Inventory, a player's items: 0-8 hotbar, 9-35 main, 36-39 armour (36 feet,
 * 37 legs, 38 chest, 39 head), 40 offhand; the selected hotbar slot is the main hand.
 */

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public static final int INVENTORY_SIZE = 36;
	public static final int SELECTION_SIZE = 9;
	public static final int SLOT_OFFHAND = 40;
	public static final int NOT_FOUND_INDEX = -1;

	public final Player player;
	private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_OFFHAND + 1, ItemStack.EMPTY);
	private int selected;

	public Inventory(Player player) {
		this.player = player;
	}

	public static int getSelectionSize() {
		return SELECTION_SIZE;
	}

	public static boolean isHotbarSlot(int slot) {
		return slot >= 0 && slot < SELECTION_SIZE;
	}

	public int getSelectedSlot() {
		return selected;
	}

	public void setSelectedSlot(int slot) {
		if (!isHotbarSlot(slot)) {
			throw new IllegalArgumentException("Invalid selected slot");
		}
		this.selected = slot;
	}

	public ItemStack getSelectedItem() {
		return items.get(selected);
	}

	public ItemStack setSelectedItem(ItemStack stack) {
		return items.set(selected, stack);
	}

	private boolean hasRemainingSpaceForItem(ItemStack here, ItemStack stack) {
		return !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && here.isStackable()
				&& here.getCount() < getMaxStackSize(here);
	}

	/** The first empty slot of hotbar and main grid, or -1. */
	public int getFreeSlot() {
		for (int i = 0; i < INVENTORY_SIZE; i++) {
			if (items.get(i).isEmpty()) {
				return i;
			}
		}
		return NOT_FOUND_INDEX;
	}

	/** Where the stack can join a matching one: the selected slot, the offhand, then 0-35; or -1. */
	public int getSlotWithRemainingSpace(ItemStack stack) {
		if (hasRemainingSpaceForItem(getItem(selected), stack)) {
			return selected;
		}
		if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
			return SLOT_OFFHAND;
		}
		for (int i = 0; i < INVENTORY_SIZE; i++) {
			if (hasRemainingSpaceForItem(items.get(i), stack)) {
				return i;
			}
		}
		return NOT_FOUND_INDEX;
	}

	/** A hotbar slot to put a picked item in: an empty one from the selection on, else an unenchanted one. */
	public int getSuitableHotbarSlot() {
		for (int i = 0; i < SELECTION_SIZE; i++) {
			int slot = (selected + i) % SELECTION_SIZE;
			if (items.get(slot).isEmpty()) {
				return slot;
			}
		}
		for (int i = 0; i < SELECTION_SIZE; i++) {
			int slot = (selected + i) % SELECTION_SIZE;
			if (!items.get(slot).isEnchanted()) {
				return slot;
			}
		}
		return selected;
	}

	/** Adds the stack wherever it fits; true if any of it went in (the stack is shrunk by what did). */
	public boolean add(ItemStack stack) {
		return add(NOT_FOUND_INDEX, stack);
	}

	/** Adds the stack to the slot (or anywhere with -1); true if any of it went in. */
	public boolean add(int slot, ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}
		int before;
		do {
			before = stack.getCount();
			stack.setCount(slot == NOT_FOUND_INDEX ? addResource(stack) : addResource(slot, stack));
		} while (!stack.isEmpty() && stack.getCount() < before);
		if (stack.getCount() == before && player != null && player.hasInfiniteMaterials()) {
			stack.setCount(0);
			return true;
		}
		return stack.getCount() < before;
	}

	private int addResource(ItemStack stack) {
		int slot = getSlotWithRemainingSpace(stack);
		if (slot == NOT_FOUND_INDEX) {
			slot = getFreeSlot();
		}
		return slot == NOT_FOUND_INDEX ? stack.getCount() : addResource(slot, stack);
	}

	/** Puts as much as fits into the slot; gives the count left over. */
	private int addResource(int slot, ItemStack stack) {
		int count = stack.getCount();
		ItemStack here = getItem(slot);
		if (here.isEmpty()) {
			here = stack.copyWithCount(0);
			setItem(slot, here);
		}
		int n = Math.min(count, getMaxStackSize(here) - here.getCount());
		if (n <= 0) {
			return count;
		}
		here.grow(n);
		here.setPopTime(5);
		return count - n;
	}

	public void placeItemBackInInventory(ItemStack stack) {
		placeItemBackInInventory(stack, true);
	}

	/** Stacks the items back into the inventory; what does not fit is dropped at the player. */
	public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
		while (!stack.isEmpty()) {
			int slot = getSlotWithRemainingSpace(stack);
			if (slot == NOT_FOUND_INDEX) {
				slot = getFreeSlot();
			}
			if (slot == NOT_FOUND_INDEX) {
				player.drop(stack, false);
				break;
			}
			int room = stack.getMaxStackSize() - getItem(slot).getCount();
			add(slot, stack.split(room));
		}
	}

	/**
	 * Counts (max 0) or removes up to max matching items from the inventory, then the crafting grid,
	 * then the stack the player's open menu carries.
	 */
	public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, int max, Container craftSlots) {
		boolean simulate = max == 0;
		int total = ContainerHelper.clearOrCountMatchingItems(this, predicate, max, simulate);
		total += ContainerHelper.clearOrCountMatchingItems(craftSlots, predicate, max - total, simulate);
		if (player.containerMenu != null) {
			ItemStack carried = player.containerMenu.getCarried();
			total += ContainerHelper.clearOrCountMatchingItems(carried, predicate, max - total, simulate);
			if (carried.isEmpty()) {
				player.containerMenu.setCarried(ItemStack.EMPTY);
			}
		}
		return total;
	}

	public boolean contains(ItemStack stack) {
		for (ItemStack here : items) {
			if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
				return true;
			}
		}
		return false;
	}

	public boolean contains(Predicate<ItemStack> predicate) {
		for (ItemStack here : items) {
			if (predicate.test(here)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getContainerSize() {
		return items.size();
	}

	@Override
	public boolean isEmpty() {
		for (ItemStack stack : items) {
			if (!stack.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ItemStack getItem(int slot) {
		return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
	}

	@Override
	public ItemStack removeItem(int slot, int count) {
		return ContainerHelper.removeItem(items, slot, count);
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		return ContainerHelper.takeItem(items, slot);
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items.set(slot, stack);
	}

	@Override
	public void setChanged() {
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public void clearContent() {
		items.clear();
	}
}
