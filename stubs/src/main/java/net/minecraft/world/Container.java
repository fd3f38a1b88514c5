/*
 * Numbered item slots with default stacking rules.
 */
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Stand-in for Minecraft's Container: numbered item slots. */
public interface Container {
	int DEFAULT_DISTANCE_BUFFER = 4;

	int getContainerSize();

	boolean isEmpty();

	ItemStack getItem(int slot);

	ItemStack removeItem(int slot, int count);

	ItemStack removeItemNoUpdate(int slot);

	void setItem(int slot, ItemStack stack);

	void setChanged();

	boolean stillValid(Player player);

	void clearContent();

	default int getMaxStackSize() {
		return 99;
	}

	default int getMaxStackSize(ItemStack stack) {
		return Math.min(getMaxStackSize(), stack.getMaxStackSize());
	}

	default boolean canPlaceItem(int slot, ItemStack stack) {
		return true;
	}

	static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
		return stillValidBlockEntity(blockEntity, player, DEFAULT_DISTANCE_BUFFER);
	}

	/** True while the block entity is still in its level and the player is near it. */
	static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player, float buffer) {
		Level level = blockEntity.getLevel();
		var pos = blockEntity.getBlockPos();
		if (level == null || level.getBlockEntity(pos) != blockEntity) {
			return false;
		}
		// A fixed 4.5 reach measured from the block's centre, unlike Minecraft, which uses the
		// player's interaction-range attribute.
		double reach = 4.5 + buffer;
		return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= reach * reach;
	}
}
