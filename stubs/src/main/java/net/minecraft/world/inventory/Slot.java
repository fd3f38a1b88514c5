package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Slot: one menu slot showing one slot of a container, at a screen position. */
public class Slot {
	private final int slot;
	public int index;
	public final Container container;
	public final int x;
	public final int y;

	public Slot(Container container, int slot, int x, int y) {
		this.container = container;
		this.slot = slot;
		this.x = x;
		this.y = y;
	}

	public boolean mayPlace(ItemStack stack) {
		return true;
	}

	public boolean mayPickup(Player player) {
		return true;
	}

	public ItemStack getItem() {
		return container.getItem(slot);
	}

	public boolean hasItem() {
		return !getItem().isEmpty();
	}

	public void set(ItemStack stack) {
		container.setItem(slot, stack);
		setChanged();
	}

	public void setByPlayer(ItemStack stack) {
		set(stack);
	}

	public void setChanged() {
		container.setChanged();
	}

	public int getMaxStackSize() {
		return container.getMaxStackSize();
	}

	public int getMaxStackSize(ItemStack stack) {
		return Math.min(getMaxStackSize(), stack.getMaxStackSize());
	}

	/** The sprite shown in an empty slot, or null for none. */
	public Identifier getNoItemIcon() {
		return null;
	}

	public ItemStack remove(int count) {
		return container.removeItem(slot, count);
	}

	public void onTake(Player player, ItemStack stack) {
		setChanged();
	}

	public boolean isActive() {
		return true;
	}

	public boolean isHighlightable() {
		return true;
	}

	public int getContainerSlot() {
		return slot;
	}

	/** Puts up to count of the stack into this slot (if it may go here); gives back what is left. */
	public ItemStack safeInsert(ItemStack stack, int count) {
		if (stack.isEmpty() || !mayPlace(stack)) {
			return stack;
		}
		ItemStack here = getItem();
		int n = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - here.getCount());
		if (n <= 0) {
			return stack;
		}
		if (here.isEmpty()) {
			setByPlayer(stack.split(n));
		} else if (ItemStack.isSameItemSameComponents(here, stack)) {
			stack.shrink(n);
			here.grow(n);
			setByPlayer(here);
		}
		return stack;
	}

	/** Takes up to min(count, limit) items out for the player, calling onTake. */
	public ItemStack safeTake(int count, int limit, Player player) {
		if (!mayPickup(player)) {
			return ItemStack.EMPTY;
		}
		ItemStack taken = remove(Math.min(count, limit));
		if (taken.isEmpty()) {
			return ItemStack.EMPTY;
		}
		if (getItem().isEmpty()) {
			setByPlayer(ItemStack.EMPTY);
		}
		onTake(player, taken);
		return taken;
	}
}
