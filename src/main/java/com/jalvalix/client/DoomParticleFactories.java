package com.jalvalix.client;

import com.jalvalix.DoomParticles;

import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;

/**
 * The client half of {@link DoomParticles}: one particle provider per type.
 */
public final class DoomParticleFactories {
    /** Quad size of the puffs and blood: a quarter block. */
    private static final float SIZE = 0.25f;

    public static void init() {
        ParticleProviderRegistry registry = ParticleProviderRegistry.getInstance();
        // Puffs rise slowly without gravity; the regular puff's first frame is fullbright.
        registry.register(DoomParticles.PUFF,
            sprites -> new DoomParticle.Provider(sprites, 4, 1, 16, 1, 0, SIZE));
        registry.register(DoomParticles.PUFF_MELEE,
            sprites -> new DoomParticle.Provider(sprites, 2, 0, 8, 1, 0, SIZE));
        // Blood is thrown upward and falls under gravity.
        registry.register(DoomParticles.BLOOD,
            sprites -> new DoomParticle.Provider(sprites, 3, 0, 24, 2, DoomParticle.GRAVITY_PER_TIC2, SIZE));
        registry.register(DoomParticles.BLOOD_MID,
            sprites -> new DoomParticle.Provider(sprites, 2, 0, 16, 2, DoomParticle.GRAVITY_PER_TIC2, SIZE));
        registry.register(DoomParticles.BLOOD_SMALL,
            sprites -> new DoomParticle.Provider(sprites, 1, 0, 8, 2, DoomParticle.GRAVITY_PER_TIC2, SIZE));
        // Seven frames, every one fullbright. Stationary, no gravity.
        registry.register(DoomParticles.IFOG,
            sprites -> new DoomParticle.Provider(sprites, 7, 7, 42, 0, 0, 1.0f));
    }

    private DoomParticleFactories() {
    }
}
