package net.minecraft.world.level;

/** Stand-in for Minecraft's Explosion: what an explosion is (its centre, radius, source and effect on blocks). */

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public interface Explosion {
	ServerLevel level();

	Vec3 center();

	float radius();

	Entity getDirectSourceEntity();

	BlockInteraction getBlockInteraction();

	/** Stand-in for Explosion.BlockInteraction: what an explosion does to the blocks it reaches. */
	enum BlockInteraction {
		KEEP,
		DESTROY,
		DESTROY_WITH_DECAY,
		TRIGGER_BLOCK
	}
}
