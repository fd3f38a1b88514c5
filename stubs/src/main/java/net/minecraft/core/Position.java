package net.minecraft.core;

/** Stand-in for Minecraft's Position: a point with double x, y, z (Vec3 is one). */

public interface Position {
	double x();

	double y();

	double z();
}
