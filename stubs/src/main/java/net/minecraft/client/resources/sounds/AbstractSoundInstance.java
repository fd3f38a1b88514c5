package net.minecraft.client.resources.sounds;

/** Stand-in for Minecraft's AbstractSoundInstance: a sound instance's stored values. */

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
	protected final Identifier location;
	protected final SoundSource source;
	/**
	 * Volume and pitch start at 0 here, while the game's instance starts both at 1.
	 */
	protected float volume;
	protected float pitch;
	protected double x;
	protected double y;
	protected double z;
	protected boolean relative;

	protected AbstractSoundInstance(SoundEvent event, SoundSource source) {
		this.location = event.location();
		this.source = source;
	}

	@Override
	public Identifier getIdentifier() {
		return location;
	}

	@Override
	public SoundSource getSource() {
		return source;
	}

	@Override
	public float getVolume() {
		return volume;
	}

	@Override
	public float getPitch() {
		return pitch;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getZ() {
		return z;
	}

	@Override
	public boolean isRelative() {
		return relative;
	}
}
