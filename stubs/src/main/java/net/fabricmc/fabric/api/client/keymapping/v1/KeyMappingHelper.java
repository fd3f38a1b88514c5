package net.fabricmc.fabric.api.client.keymapping.v1;

/** Stand-in for the Fabric API's KeyMappingHelper: adds a mod's key mapping to the game's controls. */

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
	private KeyMappingHelper() {
	}

	/** The mapping is known to the host by name from its creation on; this gives it back. */
	public static KeyMapping registerKeyMapping(KeyMapping mapping) {
		return mapping;
	}
}
