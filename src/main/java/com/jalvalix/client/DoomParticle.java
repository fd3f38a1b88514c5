package com.jalvalix.client;

import com.jalvalix.doom.DoomClock;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * One DOOM particle: a single quad of a wad sprite that moves on DOOM's clock, animates
 * through its sprite's frames over its lifetime, and renders its leading fullbright
 * frames at full light.
 */
public class DoomParticle extends SingleQuadParticle {
    /** Blocks per tick for one wad unit per tic of vertical momentum. */
    static final double UNIT_PER_TIC = 0.0546875;
    /** The gravity per tick the blood falls with. */
    static final float GRAVITY_PER_TIC2 = 2.3925781f;

    private final SpriteSet sprites;
    private final int frames;
    private final int fullbrightFrames;

    DoomParticle(
        ClientLevel level, double x, double y, double z,
        SpriteSet sprites, int frames, int fullbrightFrames,
        int doomTics, double momZUnits, float gravity, float quadSize
    ) {
        super(level, x, y, z, sprites.first());
        this.sprites = sprites;
        this.frames = frames;
        this.fullbrightFrames = fullbrightFrames;
        // No horizontal drift; only the vertical momentum of the spawn.
        this.xd = 0;
        // Example: momZUnits 2 gives 0.109375 blocks per tick upward.
        this.yd = momZUnits * UNIT_PER_TIC;
        this.zd = 0;
        this.gravity = gravity;
        // 1 means the velocity is not damped each tick; only gravity changes it.
        this.friction = 1;
        // No collision with blocks.
        this.hasPhysics = false;
        this.quadSize = quadSize;
        // DOOM tics converted to game ticks, less a random 0 or 1 tick so a burst does not
        // vanish all at once.
        this.lifetime = Math.max(1, Math.max(1, DoomClock.toMcTicks(doomTics)) - this.random.nextInt(2));
        setFrame();
    }

    @Override
    public Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.removed) {
            setFrame();
        }
    }

    /**
     * The animation's frame right now: the particle's whole life stretched over the
     * sprite's frames.
     */
    private void setFrame() {
        if (frames <= 1) {
            setSprite(sprites.first());
            return;
        }
        // Age is spread over the frames and clamped at the last. Example: 4 frames, lifetime 10,
        // age 5 gives 20 / 10 = 2.
        int index = Math.min(frames - 1, age * frames / lifetime);
        setSprite(sprites.get(index, frames - 1));
    }

    @Override
    protected int getLightCoords(float partialTicks) {
        // The first fullbrightFrames frames glow at full light; the rest take the world's light.
        int index = frames <= 1 ? 0 : Math.min(frames - 1, age * frames / lifetime);
        // 15728880 = 0xF000F0: sky and block light both 15.
        return index < fullbrightFrames ? 15728880 : super.getLightCoords(partialTicks);
    }

    record Provider(
        SpriteSet sprites, int frames, int fullbrightFrames,
        int doomTics, double momZUnits, float gravity, float quadSize
    ) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(
            SimpleParticleType options, ClientLevel level,
            double x, double y, double z,
            double xAux, double yAux, double zAux,
            RandomSource random
        ) {
            // The spawn velocity arguments and random are unused; all motion comes from the
            // provider's own values.
            return new DoomParticle(
                level, x, y, z, sprites, frames, fullbrightFrames, doomTics, momZUnits, gravity, quadSize
            );
        }
    }
}
