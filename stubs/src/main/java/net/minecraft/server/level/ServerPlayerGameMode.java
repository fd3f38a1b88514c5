package net.minecraft.server.level;

/** Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode, block breaking and item use. */

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.GameMasterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
	protected final ServerPlayer player;
	private GameType gameModeForPlayer = GameType.SURVIVAL;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	public GameType getGameModeForPlayer() {
		return gameModeForPlayer;
	}

	public boolean isCreative() {
		return gameModeForPlayer == GameType.CREATIVE;
	}

	/** Sets the game mode and the abilities that go with it; false if it was already that mode. */
	public boolean changeGameModeForPlayer(GameType type) {
		if (type == gameModeForPlayer)
			return false;
		gameModeForPlayer = type;
		Abilities abilities = player.getAbilities();
		abilities.instabuild = type == GameType.CREATIVE;
		abilities.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
		abilities.mayfly = abilities.invulnerable;
		abilities.flying = type == GameType.SPECTATOR || (abilities.flying && type == GameType.CREATIVE);
		return true;
	}

	/**
	 * The player breaks the block: refused for game-master blocks without the right, for a
	 * restricted game mode, or by a PlayerBlockBreakEvents.BEFORE listener; drops its items unless
	 * creative; then AFTER fires.
	 */
	public boolean destroyBlock(BlockPos pos) {
		ServerLevel level = player.level();
		BlockState state = level.getBlockState(pos);
		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (state.getBlock() instanceof GameMasterBlock && !player.canUseGameMasterBlocks())
			return false;
		if (player.blockActionRestricted(level, pos, gameModeForPlayer))
			return false;
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity))
			return false;
		if (!level.destroyBlock(pos, !isCreative(), player))
			return false;
		PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
		return true;
	}

	/** The player uses the item in a hand: UseItemCallback first, then the item itself unless it is cooling down. */
	public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		if (gameModeForPlayer == GameType.SPECTATOR)
			return InteractionResult.PASS;
		InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, hand);
		if (result != InteractionResult.PASS)
			return result;
		if (player.getCooldowns().isOnCooldown(stack))
			return InteractionResult.PASS;
		return stack.getItem().use(level, player, hand);
	}

	/**
	 * The player uses a hand on a block (the client's use key on a block): with the main hand the
	 * block's useWithoutItem first (not while sneaking with something in hand), then the item's useOn
	 * (a creative player keeps the count).
	 */
	public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		if (gameModeForPlayer == GameType.SPECTATOR)
			return InteractionResult.PASS;
		boolean bypass = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
		if (!bypass && hand == InteractionHand.MAIN_HAND) {
			InteractionResult result = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
			if (result.consumesAction())
				return result;
		}
		if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack))
			return InteractionResult.PASS;
		int count = stack.getCount();
		InteractionResult result = stack.getItem().useOn(new UseOnContext(player, hand, hit));
		if (isCreative())
			stack.setCount(count);
		return result;
	}
}
