package net.minecraft.server.packs.resources;

/** Stand-in for Minecraft's ResourceManager: the resources sprite sources read; the stand-in's are on the class path. */
public interface ResourceManager {
	/** The class path, as the one resource manager of the stand-in. */
	ResourceManager CLASS_PATH = new ResourceManager() {
	};
}
