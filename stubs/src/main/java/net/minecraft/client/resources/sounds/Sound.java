package net.minecraft.client.resources.sounds;

/** Stand-in for Minecraft's Sound: one sound file an event may play, by location. */

import net.minecraft.resources.Identifier;

public class Sound {
	private final Identifier location;

	public Sound(Identifier location) {
		this.location = location;
	}

	public Identifier getLocation() {
		return location;
	}

	/** The file: <namespace>:sounds/<path>.ogg. */
	public Identifier getPath() {
		return Identifier.fromNamespaceAndPath(location.getNamespace(), "sounds/" + location.getPath() + ".ogg");
	}
}
