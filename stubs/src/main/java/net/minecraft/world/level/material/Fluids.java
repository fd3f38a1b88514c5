package net.minecraft.world.level.material;

/** Stand-in for Minecraft's Fluids: the empty fluid. */
public final class Fluids {
	public static final Fluid EMPTY = new Fluid();

	private Fluids() {
	}
}
