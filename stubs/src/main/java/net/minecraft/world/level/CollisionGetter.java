package net.minecraft.world.level;

/** Stand-in for Minecraft's CollisionGetter: collision queries of boxes against blocks (and colliding entities). */

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
	WorldBorder getWorldBorder();

	/** The block collision boxes (in world coordinates) that intersect the box. */
	List<AABB> getBlockCollisions(Entity entity, AABB box);

	boolean noCollision(Entity entity, AABB box);

	default boolean noCollision(AABB box) {
		return noCollision(null, box);
	}

	default boolean noBlockCollision(Entity entity, AABB box) {
		return getBlockCollisions(entity, box).isEmpty();
	}
}
