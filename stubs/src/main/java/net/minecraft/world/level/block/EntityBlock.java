package net.minecraft.world.level.block;

/** Stand-in for Minecraft's EntityBlock: a block whose states carry a block entity, maybe ticked. */

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
	/** The block entity for a newly set state, or null for none. */
	BlockEntity newBlockEntity(BlockPos pos, BlockState state);

	/** The per-tick work for this state's block entity, or null. */
	default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		return null;
	}
}
