package net.minecraft.world.entity.projectile;

/** Stand-in for Minecraft's ProjectileUtil: finds the entity a segment meets first. */

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
	private ProjectileUtil() {
	}

	/**
	 * The nearest entity (in the search box, passing the filter, not the shooter) whose box,
	 * grown by margin, the segment from-to crosses; null if none.
	 */
	public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB searchBox,
			Predicate<Entity> filter, float margin) {
		double best = Double.MAX_VALUE;
		Entity hit = null;
		Vec3 at = null;
		for (Entity e : level.getEntities(shooter, searchBox, filter)) {
			Optional<Vec3> clip = e.getBoundingBox().inflate(margin).clip(from, to);
			if (clip.isPresent()) {
				double d = from.distanceToSqr(clip.get());
				if (d < best) {
					best = d;
					hit = e;
					at = clip.get();
				}
			}
		}
		return hit == null ? null : new EntityHitResult(hit, at);
	}
}
