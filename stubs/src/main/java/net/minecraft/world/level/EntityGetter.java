package net.minecraft.world.level;

/** Stand-in for Minecraft's EntityGetter: entity queries by box, class and predicate. */

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
	/** The entities other than except whose boxes intersect the box and that pass the predicate. */
	List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate);

	default List<Entity> getEntities(Entity except, AABB box) {
		return getEntities(except, box, e -> true);
	}

	<T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate);

	default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
		return getEntitiesOfClass(type, box, e -> true);
	}

	List<? extends Player> players();

	/** True when no other entity that collides with this one overlaps its box. */
	default boolean isUnobstructed(Entity entity) {
		return getEntities(entity, entity.getBoundingBox(), e -> !e.isRemoved() && e.canBeCollidedWith(entity)).isEmpty();
	}
}
