package net.minecraft.client.resources.sounds;

/** Stand-in for Minecraft's SoundInstance: one playing of a sound event, where and how loud. */

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
	Identifier getIdentifier();

	SoundSource getSource();

	float getVolume();

	float getPitch();

	double getX();

	double getY();

	double getZ();

	/** True when the position is relative to the listener (interface sounds). */
	boolean isRelative();
}
