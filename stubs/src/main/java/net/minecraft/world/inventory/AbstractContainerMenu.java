package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's AbstractContainerMenu: an open menu's slots, data values and carried stack. */
public abstract class AbstractContainerMenu {
	public static final int SLOT_CLICKED_OUTSIDE = -999;

	public final NonNullList<Slot> slots = NonNullList.create();
	private final List<DataSlot> dataSlots = new ArrayList<>();
	private final MenuType<?> menuType;
	public final int containerId;
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		return menuType;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	protected DataSlot addDataSlot(DataSlot slot) {
		dataSlots.add(slot);
		return slot;
	}

	protected void addDataSlots(ContainerData data) {
		for (int i = 0; i < data.getCount(); i++) {
			addDataSlot(DataSlot.forContainer(data, i));
		}
	}

	/** The player's 27 main slots (3 rows from left, top), then the 9 hotbar slots 58 pixels below. */
	protected void addStandardInventorySlots(Container inventory, int left, int top) {
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				addSlot(new Slot(inventory, col + (row + 1) * 9, left + col * 18, top + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			addSlot(new Slot(inventory, col, left + col * 18, top + 58));
		}
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack stack) {
		this.carried = stack;
	}

	/** Sends changes to the client: nothing to do in the stand-in. */
	public void broadcastChanges() {
	}

	/**
	 * A client's menu takes over the server's: each slot's stack where it differs, the data values
	 * and the carried stack, as the server's sync does (the host's client).
	 */
	public void standin$copyFrom(AbstractContainerMenu from) {
		for (int i = 0; i < slots.size() && i < from.slots.size(); i++) {
			ItemStack want = from.slots.get(i).getItem();
			ItemStack have = slots.get(i).getItem();
			if (!ItemStack.isSameItemSameComponents(have, want) || have.getCount() != want.getCount())
				slots.get(i).set(want.copy());
		}
		for (int i = 0; i < dataSlots.size() && i < from.dataSlots.size(); i++)
			dataSlots.get(i).set(from.dataSlots.get(i).get());
		if (!ItemStack.isSameItemSameComponents(carried, from.carried) || carried.getCount() != from.carried.getCount())
			carried = from.carried.copy();
	}

	public abstract ItemStack quickMoveStack(Player player, int index);

	public abstract boolean stillValid(Player player);

	public boolean clickMenuButton(Player player, int id) {
		return false;
	}

	/** True while the block at the access is still the given block and the player is near it. */
	protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
		return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
				&& player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
	}

	/** The menu closes: the carried stack goes back to the player's inventory (or is dropped). */
	public void removed(Player player) {
		if (!carried.isEmpty()) {
			if (player.isAlive()) {
				player.getInventory().placeItemBackInInventory(carried);
			} else {
				player.drop(carried, false);
			}
			setCarried(ItemStack.EMPTY);
		}
	}

	/** Hands every stack of the container back to the player (dropped if the player is dead). */
	protected void clearContainer(Player player, Container container) {
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.removeItemNoUpdate(i);
			if (stack.isEmpty()) {
				continue;
			}
			if (player.isAlive()) {
				player.getInventory().placeItemBackInInventory(stack);
			} else {
				player.drop(stack, false);
			}
		}
	}

	/**
	 * Moves the stack into slots start..end-1 (backwards if reverse): first onto matching stacks with
	 * room, then into the first empty slot that takes it. True if anything moved.
	 */
	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		int step = reverse ? -1 : 1;
		if (stack.isStackable()) {
			for (int i = reverse ? end - 1 : start; !stack.isEmpty() && i >= start && i < end; i += step) {
				Slot slot = slots.get(i);
				ItemStack here = slot.getItem();
				if (here.isEmpty() || !ItemStack.isSameItemSameComponents(stack, here)) {
					continue;
				}
				int room = slot.getMaxStackSize(here) - here.getCount();
				if (room > 0) {
					int n = Math.min(room, stack.getCount());
					stack.shrink(n);
					here.grow(n);
					slot.setChanged();
					moved = true;
				}
			}
		}
		if (!stack.isEmpty()) {
			for (int i = reverse ? end - 1 : start; i >= start && i < end; i += step) {
				Slot slot = slots.get(i);
				if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
					slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
					slot.setChanged();
					moved = true;
					break;
				}
			}
		}
		return moved;
	}

	/** A click on a slot: pick up or put down (PICKUP), shift-click (QUICK_MOVE), number key (SWAP). */
	public void clicked(int slotId, int button, ContainerInput input, Player player) {
		switch (input) {
			case PICKUP -> pickup(slotId, button, player);
			case QUICK_MOVE -> {
				if (slotId < 0 || !slots.get(slotId).mayPickup(player)) {
					return;
				}
				Slot slot = slots.get(slotId);
				ItemStack moved = quickMoveStack(player, slotId);
				while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
					moved = quickMoveStack(player, slotId);
				}
			}
			case SWAP -> swap(slotId, button, player);
			default -> {
			}
		}
	}

	private void pickup(int slotId, int button, Player player) {
		if (slotId == SLOT_CLICKED_OUTSIDE) {
			if (!carried.isEmpty()) {
				player.drop(button == 0 ? carried : carried.split(1), true);
				if (button == 0) {
					setCarried(ItemStack.EMPTY);
				}
			}
			return;
		}
		if (slotId < 0) {
			return;
		}
		Slot slot = slots.get(slotId);
		ItemStack here = slot.getItem();
		if (here.isEmpty()) {
			if (!carried.isEmpty()) {
				setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
			}
		} else if (slot.mayPickup(player)) {
			if (carried.isEmpty()) {
				int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
				setCarried(slot.safeTake(n, Integer.MAX_VALUE, player));
			} else if (slot.mayPlace(carried)) {
				if (ItemStack.isSameItemSameComponents(here, carried)) {
					setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
				} else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
					slot.setByPlayer(carried);
					setCarried(here);
				}
			} else if (ItemStack.isSameItemSameComponents(here, carried)) {
				ItemStack taken = slot.safeTake(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
				carried.grow(taken.getCount());
			}
		}
		slot.setChanged();
	}

	private void swap(int slotId, int button, Player player) {
		if (slotId < 0) {
			return;
		}
		Inventory inventory = player.getInventory();
		Slot slot = slots.get(slotId);
		ItemStack source = inventory.getItem(button);
		ItemStack here = slot.getItem();
		if (source.isEmpty() && here.isEmpty()) {
			return;
		}
		if (source.isEmpty()) {
			if (slot.mayPickup(player)) {
				inventory.setItem(button, here);
				slot.setByPlayer(ItemStack.EMPTY);
				slot.onTake(player, here);
			}
		} else if (here.isEmpty()) {
			if (slot.mayPlace(source)) {
				int max = slot.getMaxStackSize(source);
				if (source.getCount() > max) {
					slot.setByPlayer(source.split(max));
				} else {
					inventory.setItem(button, ItemStack.EMPTY);
					slot.setByPlayer(source);
				}
			}
		} else if (slot.mayPickup(player) && slot.mayPlace(source)) {
			int max = slot.getMaxStackSize(source);
			if (source.getCount() > max) {
				slot.setByPlayer(source.split(max));
				slot.onTake(player, here);
				if (!inventory.add(here)) {
					player.drop(here, true);
				}
			} else {
				inventory.setItem(button, here);
				slot.setByPlayer(source);
				slot.onTake(player, here);
			}
		}
	}
}
