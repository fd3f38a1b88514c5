package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Containers: drops a container's items into the world as item entities. */
public final class Containers {
	private Containers() {
	}

	public static void dropContents(Level level, BlockPos pos, Container container) {
		for (int i = 0; i < container.getContainerSize(); i++) {
			dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
		}
	}

	public static void dropContents(Level level, BlockPos pos, NonNullList<ItemStack> items) {
		for (ItemStack stack : items) {
			dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
		}
	}

	/** One item entity for the whole stack, at the centre of the block the point lies in; the stack is emptied. */
	public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
		if (stack.isEmpty()) {
			return;
		}
		ItemEntity entity = new ItemEntity(level, Math.floor(x) + 0.5, Math.floor(y) + 0.5, Math.floor(z) + 0.5,
				stack.copyAndClear());
		level.addFreshEntity(entity);
	}
}
