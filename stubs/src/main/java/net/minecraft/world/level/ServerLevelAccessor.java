package net.minecraft.world.level;

/** Stand-in for Minecraft's ServerLevelAccessor: a server-side level accessor, giving its ServerLevel. */

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
	ServerLevel getLevel();

	default void addFreshEntityWithPassengers(Entity entity) {
		addFreshEntity(entity);
	}
}
