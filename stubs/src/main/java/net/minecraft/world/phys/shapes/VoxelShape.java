package net.minecraft.world.phys.shapes;

/** Stand-in for Minecraft's VoxelShape: a block's shape as a union of boxes in block units (0..1). */

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class VoxelShape {
	private final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public boolean isEmpty() {
		return boxes.isEmpty();
	}

	/** The boxes making up the shape. */
	public List<AABB> toAabbs() {
		return boxes;
	}

	/** The box around the whole shape; throws for an empty shape. */
	public AABB bounds() {
		if (boxes.isEmpty())
			throw new UnsupportedOperationException("No bounds for empty shape.");
		AABB out = boxes.get(0);
		for (AABB box : boxes)
			out = out.minmax(box);
		return out;
	}

	public VoxelShape move(double dx, double dy, double dz) {
		return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
	}

	public double min(Direction.Axis axis) {
		return isEmpty() ? Double.POSITIVE_INFINITY : switch (axis) {
			case X -> bounds().minX;
			case Y -> bounds().minY;
			case Z -> bounds().minZ;
		};
	}

	public double max(Direction.Axis axis) {
		return isEmpty() ? Double.NEGATIVE_INFINITY : switch (axis) {
			case X -> bounds().maxX;
			case Y -> bounds().maxY;
			case Z -> bounds().maxZ;
		};
	}

	/**
	 * The ray from..to against this shape placed at pos: the nearest face entered, a hit "inside" at from if the ray
	 * starts within the shape, or null if it misses.
	 */
	public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
		Vec3 ray = to.subtract(from);
		if (ray.lengthSqr() < 1.0E-7)
			return null;
		BlockHitResult best = null;
		double bestDist = Double.MAX_VALUE;
		for (AABB local : boxes) {
			AABB box = local.move(pos);
			if (box.contains(from))
				return new BlockHitResult(from, nearest(ray.reverse()), pos, true);
			Optional<Vec3> hit = box.clip(from, to);
			if (hit.isPresent() && hit.get().distanceToSqr(from) < bestDist) {
				bestDist = hit.get().distanceToSqr(from);
				best = new BlockHitResult(hit.get(), faceOf(box, hit.get()), pos, false);
			}
		}
		return best;
	}

	private static Direction faceOf(AABB box, Vec3 p) {
		double e = 1.0E-6;
		if (Math.abs(p.x - box.minX) < e)
			return Direction.WEST;
		if (Math.abs(p.x - box.maxX) < e)
			return Direction.EAST;
		if (Math.abs(p.y - box.minY) < e)
			return Direction.DOWN;
		if (Math.abs(p.y - box.maxY) < e)
			return Direction.UP;
		if (Math.abs(p.z - box.minZ) < e)
			return Direction.NORTH;
		return Direction.SOUTH;
	}

	private static Direction nearest(Vec3 v) {
		Direction best = Direction.NORTH;
		double most = Double.NEGATIVE_INFINITY;
		for (Direction d : Direction.values()) {
			double dot = v.x * d.getStepX() + v.y * d.getStepY() + v.z * d.getStepZ();
			if (dot > most) {
				most = dot;
				best = d;
			}
		}
		return best;
	}

	@Override
	public String toString() {
		return "VoxelShape" + boxes;
	}
}
