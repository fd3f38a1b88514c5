package net.minecraft.client.particle;

/** Stand-in for Minecraft's ParticleProvider: makes a particle of a type from a packet's values. */

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface ParticleProvider<T extends ParticleOptions> {
	Particle createParticle(T options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
			RandomSource random);
}
