package net.minecraft.core.particles;

/** Stand-in for Minecraft's ParticleOptions: what a particle packet carries, naming its type. */

public interface ParticleOptions {
	ParticleType<?> getType();
}
