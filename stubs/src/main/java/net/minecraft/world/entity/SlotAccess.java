/*
 * Reads and writes one equipment slot through its entity; NULL holds nothing and refuses every
 * stack.
 */
package net.minecraft.world.entity;

/** Stand-in for Minecraft's SlotAccess: reads and writes one slot, refusing stacks it may not hold. */

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
	SlotAccess NULL = new SlotAccess() {
		@Override
		public ItemStack get() {
			return ItemStack.EMPTY;
		}

		@Override
		public boolean set(ItemStack stack) {
			return false;
		}
	};

	ItemStack get();

	boolean set(ItemStack stack);

	static SlotAccess forEquipmentSlot(LivingEntity entity, EquipmentSlot slot, Predicate<ItemStack> allowed) {
		return new SlotAccess() {
			@Override
			public ItemStack get() {
				return entity.getItemBySlot(slot);
			}

			@Override
			public boolean set(ItemStack stack) {
				if (!allowed.test(stack))
					return false;
				entity.setItemSlot(slot, stack);
				return true;
			}
		};
	}

	static SlotAccess forEquipmentSlot(LivingEntity entity, EquipmentSlot slot) {
		return forEquipmentSlot(entity, slot, stack -> true);
	}
}
