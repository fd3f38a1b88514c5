package net.minecraft.world.level.block.entity;

/**
 * Stand-in for Minecraft's BlockEntity: extra data and behaviour at one block position, created
 * and removed by Level.setBlock, which also keeps its cached block state current.
 */

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	protected Level level;
	protected final BlockPos worldPosition;
	private BlockState blockState;
	protected boolean remove;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.worldPosition = pos.immutable();
		this.blockState = state;
	}

	public BlockEntityType<?> getType() {
		return type;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public boolean hasLevel() {
		return level != null;
	}

	public BlockPos getBlockPos() {
		return worldPosition;
	}

	public BlockState getBlockState() {
		return blockState;
	}

	public void setBlockState(BlockState state) {
		this.blockState = state;
	}

	/** Marks the data as changed (nothing to save in the stand-in). */
	public void setChanged() {
	}

	public boolean isRemoved() {
		return remove;
	}

	public void setRemoved() {
		this.remove = true;
	}

	public void clearRemoved() {
		this.remove = false;
	}

	protected void loadAdditional(ValueInput input) {
	}

	protected void saveAdditional(ValueOutput output) {
	}

	/** Writes this block entity's own data (saveAdditional). */
	public void saveCustomOnly(ValueOutput output) {
		saveAdditional(output);
	}

	/** Reads this block entity's own data (loadAdditional). */
	public void loadCustomOnly(ValueInput input) {
		loadAdditional(input);
	}

	/** Called by the level just before this block entity is removed with its block. */
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
	}
}
