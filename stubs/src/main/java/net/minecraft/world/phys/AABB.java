package net.minecraft.world.phys;

/** Stand-in for Minecraft's AABB: an axis-aligned box with intersection, growth and segment clipping. */

import java.util.Optional;

import net.minecraft.core.BlockPos;

public class AABB {
	private static final double EPSILON = 1.0E-7;
	public final double minX;
	public final double minY;
	public final double minZ;
	public final double maxX;
	public final double maxY;
	public final double maxZ;

	public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
		this.minX = Math.min(x1, x2);
		this.minY = Math.min(y1, y2);
		this.minZ = Math.min(z1, z2);
		this.maxX = Math.max(x1, x2);
		this.maxY = Math.max(y1, y2);
		this.maxZ = Math.max(z1, z2);
	}

	public AABB(BlockPos pos) {
		this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
	}

	public AABB(Vec3 a, Vec3 b) {
		this(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	/** A box of this size centred on the point. */
	public static AABB ofSize(Vec3 center, double sx, double sy, double sz) {
		return new AABB(center.x - sx / 2, center.y - sy / 2, center.z - sz / 2, center.x + sx / 2, center.y + sy / 2,
				center.z + sz / 2);
	}

	public double getXsize() {
		return maxX - minX;
	}

	public double getYsize() {
		return maxY - minY;
	}

	public double getZsize() {
		return maxZ - minZ;
	}

	public double getSize() {
		return (getXsize() + getYsize() + getZsize()) / 3.0;
	}

	public Vec3 getCenter() {
		return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
	}

	public Vec3 getBottomCenter() {
		return new Vec3((minX + maxX) / 2, minY, (minZ + maxZ) / 2);
	}

	public AABB move(double dx, double dy, double dz) {
		return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
	}

	public AABB move(Vec3 v) {
		return move(v.x, v.y, v.z);
	}

	public AABB move(BlockPos p) {
		return move(p.getX(), p.getY(), p.getZ());
	}

	public AABB inflate(double dx, double dy, double dz) {
		return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
	}

	public AABB inflate(double d) {
		return inflate(d, d, d);
	}

	public AABB deflate(double d) {
		return inflate(-d);
	}

	/** Stretched in the direction of the vector (one side moves, the other stays). */
	public AABB expandTowards(double dx, double dy, double dz) {
		return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ,
				dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
	}

	public AABB expandTowards(Vec3 v) {
		return expandTowards(v.x, v.y, v.z);
	}

	public AABB contract(double dx, double dy, double dz) {
		return new AABB(dx < 0 ? minX - dx : minX, dy < 0 ? minY - dy : minY, dz < 0 ? minZ - dz : minZ,
				dx > 0 ? maxX - dx : maxX, dy > 0 ? maxY - dy : maxY, dz > 0 ? maxZ - dz : maxZ);
	}

	public AABB setMinY(double y) {
		return new AABB(minX, y, minZ, maxX, maxY, maxZ);
	}

	public AABB setMaxY(double y) {
		return new AABB(minX, minY, minZ, maxX, y, maxZ);
	}

	public AABB minmax(AABB o) {
		return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ), Math.max(maxX, o.maxX),
				Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
	}

	public AABB intersect(AABB o) {
		return new AABB(Math.max(minX, o.minX), Math.max(minY, o.minY), Math.max(minZ, o.minZ), Math.min(maxX, o.maxX),
				Math.min(maxY, o.maxY), Math.min(maxZ, o.maxZ));
	}

	/** True if the boxes overlap (touching faces do not count). */
	public boolean intersects(AABB o) {
		return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ);
	}

	public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
		return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
	}

	public boolean contains(double x, double y, double z) {
		return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
	}

	public boolean contains(Vec3 v) {
		return contains(v.x, v.y, v.z);
	}

	public double distanceToSqr(Vec3 v) {
		double dx = Math.max(Math.max(minX - v.x, v.x - maxX), 0.0);
		double dy = Math.max(Math.max(minY - v.y, v.y - maxY), 0.0);
		double dz = Math.max(Math.max(minZ - v.z, v.z - maxZ), 0.0);
		return dx * dx + dy * dy + dz * dz;
	}

	/** Where the segment from..to first enters the box through a face, or empty if it does not (a start inside enters none). */
	public Optional<Vec3> clip(Vec3 from, Vec3 to) {
		double[] t = { 1.0 };
		double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
		boolean hit = face(t, dx, dy, dz, minX, minY, maxY, minZ, maxZ, from.x, from.y, from.z, -1)
				| face(t, dx, dy, dz, maxX, minY, maxY, minZ, maxZ, from.x, from.y, from.z, 1)
				| face(t, dy, dz, dx, minY, minZ, maxZ, minX, maxX, from.y, from.z, from.x, -1)
				| face(t, dy, dz, dx, maxY, minZ, maxZ, minX, maxX, from.y, from.z, from.x, 1)
				| face(t, dz, dx, dy, minZ, minX, maxX, minY, maxY, from.z, from.x, from.y, -1)
				| face(t, dz, dx, dy, maxZ, minX, maxX, minY, maxY, from.z, from.x, from.y, 1);
		return hit ? Optional.of(from.add(dx * t[0], dy * t[0], dz * t[0])) : Optional.empty();
	}

	/**
	 * Tests the segment against one face (the plane a = plane, bounded in b and c), entering from the face's outer
	 * side; keeps the smallest fraction in t[0].
	 */
	private static boolean face(double[] t, double da, double db, double dc, double plane, double minB, double maxB,
			double minC, double maxC, double a, double b, double c, int outward) {
		if (da * outward >= 0 || Math.abs(da) < EPSILON)
			return false;
		double f = (plane - a) / da;
		if (f <= 0 || f >= t[0])
			return false;
		double pb = b + f * db, pc = c + f * dc;
		if (pb < minB - EPSILON || pb > maxB + EPSILON || pc < minC - EPSILON || pc > maxC + EPSILON)
			return false;
		t[0] = f;
		return true;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the bounds with ==, so a 0.0 bound equals a -0.0 bound and a box with a NaN
		// bound equals no box, unlike Minecraft's AABB, which compares each bound with
		// Double.compare.
		return o instanceof AABB b && minX == b.minX && minY == b.minY && minZ == b.minZ && maxX == b.maxX
				&& maxY == b.maxY && maxZ == b.maxZ;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
	}

	@Override
	public String toString() {
		return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
	}
}
