package net.minecraft.world.level.material;

/** Stand-in for Minecraft's FluidState: the fluid at a position (always the empty one here). */
public final class FluidState {
	private final Fluid fluid;

	FluidState(Fluid fluid) {
		this.fluid = fluid;
	}

	public Fluid getType() {
		return fluid;
	}

	public boolean isEmpty() {
		return fluid == Fluids.EMPTY;
	}
}
