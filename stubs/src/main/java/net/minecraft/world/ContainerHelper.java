package net.minecraft.world;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Stand-in for Minecraft's ContainerHelper: slot-list helpers, saving and clearing. */
public final class ContainerHelper {
	private ContainerHelper() {
	}

	/** Splits up to count items off the stack in the slot. */
	public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
		if (slot < 0 || slot >= items.size() || items.get(slot).isEmpty() || count <= 0) {
			return ItemStack.EMPTY;
		}
		return items.get(slot).split(count);
	}

	/** Takes the whole stack out of the slot. */
	public static ItemStack takeItem(List<ItemStack> items, int slot) {
		if (slot < 0 || slot >= items.size()) {
			return ItemStack.EMPTY;
		}
		return items.set(slot, ItemStack.EMPTY);
	}

	/** Saves each non-empty slot as its item id and count (components are not saved here). */
	public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
		for (int i = 0; i < items.size(); i++) {
			ItemStack stack = items.get(i);
			if (!stack.isEmpty()) {
				output.putString("Items." + i + ".id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
				output.putInt("Items." + i + ".count", stack.getCount());
			}
		}
	}

	public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
		for (int i = 0; i < items.size(); i++) {
			String id = input.getStringOr("Items." + i + ".id", "");
			items.set(i, id.isEmpty() ? ItemStack.EMPTY
					: new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)),
							input.getIntOr("Items." + i + ".count", 1)));
		}
	}

	/**
	 * Counts (simulate) or removes the matching items of every slot; max below 0 means no limit.
	 */
	public static int clearOrCountMatchingItems(Container container, Predicate<ItemStack> predicate, int max,
			boolean simulate) {
		int total = 0;
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.getItem(i);
			int n = clearOrCountMatchingItems(stack, predicate, max - total, simulate);
			if (n > 0 && !simulate && stack.isEmpty()) {
				container.setItem(i, ItemStack.EMPTY);
			}
			total += n;
		}
		return total;
	}

	/**
	 * Simulating gives the whole count of a matching stack; otherwise shrinks it by min(max, count)
	 * (everything when max is below 0) and gives that.
	 */
	public static int clearOrCountMatchingItems(ItemStack stack, Predicate<ItemStack> predicate, int max,
			boolean simulate) {
		if (stack.isEmpty() || !predicate.test(stack)) {
			return 0;
		}
		if (simulate) {
			return stack.getCount();
		}
		int n = max < 0 ? stack.getCount() : Math.min(max, stack.getCount());
		stack.shrink(n);
		return n;
	}
}
