package com.jalvalix.entity;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a thing from walking into other things on the horizontal plane, cutting its
 * step short against them. Things it already overlaps are ignored so it can walk free.
 */
public final class DoomClip {
	/** Something standing this far above (or below) your box is in the way too. */
	public static final double COLUMN_BLOCKS = 4.0;

	private DoomClip() {
	}

	/** Blocking things the swept box could meet, leaving out those already overlapped in plan view. */
	private static List<Entity> inTheWay(Entity mover, AABB box, Vec3 step, boolean column,
			Predicate<Entity> blocks) {
		// Only the horizontal part of the step widens the search box; vertical movement is left to
		// the caller.
		AABB area = box.expandTowards(step.x, 0, step.z);
		// In column mode, a thing up to four blocks above or below the box still counts.
		if (column) area = area.inflate(0, COLUMN_BLOCKS, 0);
		return mover.level().getEntities(mover, area, entity ->
				blocks.test(entity) && !overlapsInPlane(box, entity.getBoundingBox()));
	}

	/** Whether the two boxes overlap when seen from above. */
	private static boolean overlapsInPlane(AABB mover, AABB other) {
		return mover.minX < other.maxX && mover.maxX > other.minX
				&& mover.minZ < other.maxZ && mover.maxZ > other.minZ;
	}

	private static final double EPS = 1.0E-4;

	/**
	 * What is left of the horizontal step once it is cut short just before the things in
	 * the way. The vertical part is passed through unchanged.
	 */
	public static Vec3 slide(Entity mover, Vec3 step, boolean column, Predicate<Entity> blocks) {
		double dx = step.x;
		double dz = step.z;
		// With no horizontal step there is nothing to clip, so the vertical part comes back
		// untouched.
		if (dx == 0 && dz == 0) return step;
		AABB box = mover.getBoundingBox();
		List<Entity> things = inTheWay(mover, box, step, column, blocks);
		if (things.isEmpty()) return step;
		// x and z are handled one at a time: first the x step, then a z step
		// cut against whatever stands beside the box after the x move.
		for (Entity entity : things) {
			AABB other = entity.getBoundingBox();
			// Only things sharing the box's z band can stop the x step.
			if (box.minZ >= other.maxZ || box.maxZ <= other.minZ) continue;
			// Stops EPS short of the face. The clamp at zero keeps a thing that is already closer
			// than EPS from pushing the mover backward. Example: a gap of 0.5 and dx of 1 give dx
			// 0.4999.
			if (dx > 0 && box.maxX <= other.minX) dx = Math.min(dx, Math.max(0, other.minX - box.maxX - EPS));
			else if (dx < 0 && box.minX >= other.maxX) dx = Math.max(dx, Math.min(0, other.maxX - box.minX + EPS));
		}
		AABB afterX = box.move(dx, 0, 0);
		for (Entity entity : things) {
			AABB other = entity.getBoundingBox();
			if (overlapsInPlane(afterX, other)) continue;
			// Only things sharing the x band after the x move can stop the z step.
			if (!(afterX.minX < other.maxX && afterX.maxX > other.minX)) continue;
			if (dz > 0 && afterX.maxZ <= other.minZ) dz = Math.min(dz, Math.max(0, other.minZ - afterX.maxZ - EPS));
			else if (dz < 0 && afterX.minZ >= other.maxZ) dz = Math.max(dz, Math.min(0, other.maxZ - afterX.minZ + EPS));
		}
		return new Vec3(dx, step.y, dz);
	}

	/**
	 * In column mode, any plan-view overlap at the destination blocks. Otherwise the boxes must
	 * truly intersect.
	 */
	public static boolean blocked(Entity mover, Vec3 step, boolean column, Predicate<Entity> blocks) {
		if (step.x == 0 && step.z == 0) return false;
		AABB box = mover.getBoundingBox();
		AABB moved = box.move(step.x, 0, step.z);
		for (Entity entity : inTheWay(mover, box, step, column, blocks)) {
			AABB other = entity.getBoundingBox();
			if (column ? overlapsInPlane(moved, other) : moved.intersects(other)) return true;
		}
		return false;
	}
}
