package net.fabricmc.fabric.api.event.player;

/** Stand-in for the Fabric API's PlayerBlockBreakEvents: BEFORE (all must allow) and AFTER a player breaks a block. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
	private PlayerBlockBreakEvents() {
	}

	public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class,
			listeners -> (level, player, pos, state, blockEntity) -> {
				for (Before l : listeners)
					if (!l.beforeBlockBreak(level, player, pos, state, blockEntity))
						return false;
				return true;
			});

	public static final Event<After> AFTER = EventFactory.createArrayBacked(After.class,
			listeners -> (level, player, pos, state, blockEntity) -> {
				for (After l : listeners)
					l.afterBlockBreak(level, player, pos, state, blockEntity);
			});

	@FunctionalInterface
	public interface Before {
		boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
	}

	@FunctionalInterface
	public interface After {
		void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
	}
}
