package net.minecraft.client.multiplayer;

/**
 * Stand-in for Minecraft's ClientLevel: the client's view of the server's overworld. It holds the
 * client instances of the server's entities (added by the host's client with the server's ids) and
 * shows the server level's blocks and block entities, as a fully synced client would; its game
 * time follows the server's. Client ticks run the block entities' client tickers and the entities.
 */

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
	private final ServerLevel server;

	public ClientLevel(ServerLevel server) {
		super(server.dimension(), server.dimensionType(), true);
		this.server = server;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return server.getBlockState(pos);
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return server.getBlockEntity(pos);
	}

	@Override
	public List<BlockEntity> getBlockEntities() {
		return server.getBlockEntities();
	}

	/** The client's players (the local one among them). */
	@Override
	public List<AbstractClientPlayer> players() {
		List<AbstractClientPlayer> found = new ArrayList<>();
		for (Entity entity : getAllEntities())
			if (entity instanceof AbstractClientPlayer player)
				found.add(player);
		return found;
	}

	/**
	 * One client tick: the game time taken from the server, the block entities' client tickers, then
	 * the entities (so the local player moves with what a block entity pushed it by).
	 */
	public void tick() {
		gameTime = server.getGameTime();
		dayTime = server.getDayTime();
		for (BlockEntity entity : getBlockEntities())
			if (!entity.isRemoved() && getBlockState(entity.getBlockPos()).getBlock() instanceof EntityBlock block)
				tickBlockEntity(block, entity);
		tickEntities();
	}

	@SuppressWarnings("unchecked")
	private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T entity) {
		BlockState state = getBlockState(entity.getBlockPos());
		BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) entity.getType());
		if (ticker != null)
			ticker.tick(this, entity.getBlockPos(), state, entity);
	}
}
