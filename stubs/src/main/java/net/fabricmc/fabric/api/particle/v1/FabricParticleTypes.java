package net.fabricmc.fabric.api.particle.v1;

/** Stand-in for the Fabric API's FabricParticleTypes: makes particle types for a mod to register. */

import net.minecraft.core.particles.SimpleParticleType;

public final class FabricParticleTypes {
	private FabricParticleTypes() {
	}

	public static SimpleParticleType simple() {
		return new SimpleParticleType(false);
	}
}
