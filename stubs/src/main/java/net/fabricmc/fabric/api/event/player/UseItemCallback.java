package net.fabricmc.fabric.api.event.player;

/** Stand-in for the Fabric API's UseItemCallback: fired by ServerPlayerGameMode.useItem; the first non-PASS result wins. */

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

@FunctionalInterface
public interface UseItemCallback {
	Event<UseItemCallback> EVENT = EventFactory.createArrayBacked(UseItemCallback.class,
			listeners -> (player, level, hand) -> {
				for (UseItemCallback l : listeners) {
					InteractionResult result = l.interact(player, level, hand);
					if (result != InteractionResult.PASS)
						return result;
				}
				return InteractionResult.PASS;
			});

	InteractionResult interact(Player player, Level level, InteractionHand hand);
}
