package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundEvent: a sound named by its id (a value: equal ids, equal events). */

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
	public static SoundEvent createVariableRangeEvent(Identifier id) {
		return new SoundEvent(id, Optional.empty());
	}

	public static SoundEvent createFixedRangeEvent(Identifier id, float range) {
		return new SoundEvent(id, Optional.of(range));
	}

	/** How far the sound carries at this volume. */
	public float getRange(float volume) {
		return fixedRange.orElse(volume > 1.0F ? 16.0F * volume : 16.0F);
	}
}
