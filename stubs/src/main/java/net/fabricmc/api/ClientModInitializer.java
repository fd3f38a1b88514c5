package net.fabricmc.api;

/** Stand-in for the Fabric loader's client entrypoint type: the start calls it after the main one. */
public interface ClientModInitializer {
	void onInitializeClient();
}
