package net.minecraft.network.syncher;

/** Stand-in for Minecraft's EntityDataSerializers: the value kinds synched entity data can hold. */

import net.minecraft.world.item.ItemStack;

/**
 * Only four kinds exist here; Minecraft defines many more.
 */
public final class EntityDataSerializers {
	public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
	};
	public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {
	};
	public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
	};
	public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>() {
		@Override
		public ItemStack copy(ItemStack value) {
			return value.copy();
		}
	};

	private EntityDataSerializers() {
	}
}
