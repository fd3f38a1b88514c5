package net.minecraft.world.level.material;

/** Stand-in for Minecraft's Fluid: a kind of fluid (only the empty one exists in the stand-in world). */
public class Fluid {
	private final FluidState defaultState = new FluidState(this);

	public FluidState defaultFluidState() {
		return defaultState;
	}
}
