package net.fabricmc.loader.api;

/** Stand-in for the Fabric loader's ModContainer: a loaded mod, here only its origin. */

import net.fabricmc.loader.api.metadata.ModOrigin;

public interface ModContainer {
	ModOrigin getOrigin();
}
