package net.minecraft.client.resources.sounds;

/** Stand-in for Minecraft's SimpleSoundInstance: a sound at a fixed place, or an interface sound. */

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
	public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, RandomSource random,
			double x, double y, double z) {
		super(event, source);
		this.volume = volume;
		this.pitch = pitch;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, RandomSource random,
			BlockPos pos) {
		this(event, source, volume, pitch, random, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
	}

	/** An interface sound: at the listener, at a quarter volume. */
	public static SimpleSoundInstance forUI(SoundEvent event, float pitch) {
		SimpleSoundInstance sound = new SimpleSoundInstance(event, SoundSource.UI, 0.25f, pitch, RandomSource.create(), 0, 0, 0);
		sound.relative = true;
		return sound;
	}
}
