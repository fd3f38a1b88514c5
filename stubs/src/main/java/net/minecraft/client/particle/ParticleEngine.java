package net.minecraft.client.particle;

/**
 * Stand-in for Minecraft's ParticleEngine: the particles of the client level. A registered type's
 * provider is made on first use with the type's sprite set (its particle definition's frames in
 * the particles atlas); each tick ages them.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;

import standin.Atlases;

public class ParticleEngine {
	private static final Map<ParticleType<?>, Function<SpriteSet, ParticleProvider<?>>> FACTORIES = new LinkedHashMap<>();
	private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	private final List<Particle> particles = new ArrayList<>();

	/** What ParticleProviderRegistry registers: the provider made later from the type's sprites. */
	public static <T extends ParticleOptions> void register(ParticleType<T> type,
			Function<SpriteSet, ParticleProvider<T>> factory) {
		FACTORIES.put(type, factory::apply);
	}

	public void tick() {
		for (Particle p : List.copyOf(particles))
			p.tick();
		particles.removeIf(p -> !p.isAlive());
	}

	public void add(Particle particle) {
		particles.add(particle);
	}

	/** A particle made by its type's provider and added; null when the type has no provider. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
		ClientLevel level = Minecraft.getInstance().level;
		ParticleProvider provider = provider(options.getType());
		if (provider == null || level == null)
			return null;
		Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd, level.getRandom());
		if (particle != null)
			add(particle);
		return particle;
	}

	/** Every quad particle's quad, for the frame. */
	public void submit(SubmitNodeCollector collector, CameraRenderState camera, float partialTick) {
		for (Particle p : particles)
			if (p instanceof SingleQuadParticle quad)
				quad.submit(collector, camera, partialTick);
	}

	private ParticleProvider<?> provider(ParticleType<?> type) {
		Function<SpriteSet, ParticleProvider<?>> factory = FACTORIES.get(type);
		if (factory == null)
			return null;
		return providers.computeIfAbsent(type,
				t -> factory.apply(new Sprites(Atlases.particleSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(t)))));
	}

	private record Sprites(List<TextureAtlasSprite> sprites) implements SpriteSet {
		@Override
		public TextureAtlasSprite get(int age, int lifetime) {
			return sprites.get(lifetime == 0 ? 0 : age * (sprites.size() - 1) / lifetime);
		}

		@Override
		public TextureAtlasSprite get(RandomSource random) {
			return sprites.get(random.nextInt(sprites.size()));
		}

		@Override
		public TextureAtlasSprite first() {
			return sprites.get(0);
		}
	}
}
