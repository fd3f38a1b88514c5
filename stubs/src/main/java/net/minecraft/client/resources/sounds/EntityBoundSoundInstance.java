package net.minecraft.client.resources.sounds;

/** Stand-in for Minecraft's EntityBoundSoundInstance: a sound that follows an entity while it lives. */

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class EntityBoundSoundInstance extends AbstractSoundInstance {
	private final Entity entity;

	/**
	 * The seed is ignored here, while the game seeds the instance's random with it.
	 */
	public EntityBoundSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, Entity entity,
			long seed) {
		super(event, source);
		this.volume = volume;
		this.pitch = pitch;
		this.entity = entity;
	}

	@Override
	public double getX() {
		return entity.getX();
	}

	@Override
	public double getY() {
		return entity.getY();
	}

	@Override
	public double getZ() {
		return entity.getZ();
	}
}
