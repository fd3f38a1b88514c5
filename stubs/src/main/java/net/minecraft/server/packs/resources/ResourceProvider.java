package net.minecraft.server.packs.resources;

/** Stand-in for Minecraft's ResourceProvider: finds resources; the stand-in's are on the class path. */

import net.minecraft.resources.Identifier;

public interface ResourceProvider {
	/** The class path, as the stand-in's one resource provider. */
	ResourceProvider CLASS_PATH = new ResourceProvider() {
	};

	/** Whether assets/<namespace>/<path> of the location is there. */
	default boolean standin$has(Identifier location) {
		return ResourceProvider.class.getClassLoader()
				.getResource("assets/" + location.getNamespace() + "/" + location.getPath()) != null;
	}
}
