/*
 * Each key is interned in a shared concurrent map under its registry name and id, so equal pairs
 * give one instance; registry keys sit under root.
 */
package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey: an id within a registry, interned so keys compare by identity too. */

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

public final class ResourceKey<T> implements Comparable<ResourceKey<?>> {
	private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
	private final Identifier registryName;
	private final Identifier identifier;

	private ResourceKey(Identifier registryName, Identifier identifier) {
		this.registryName = registryName;
		this.identifier = identifier;
	}

	@SuppressWarnings("unchecked")
	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
		return (ResourceKey<T>) intern(registry.identifier, id);
	}

	@SuppressWarnings("unchecked")
	public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
		return (ResourceKey<Registry<T>>) intern(Identifier.withDefaultNamespace("root"), id);
	}

	private static ResourceKey<?> intern(Identifier registryName, Identifier id) {
		return KEYS.computeIfAbsent(registryName + " / " + id, k -> new ResourceKey<>(registryName, id));
	}

	public Identifier identifier() {
		return identifier;
	}

	public Identifier registry() {
		return registryName;
	}

	public boolean isFor(ResourceKey<? extends Registry<?>> registry) {
		return registryName.equals(registry.identifier);
	}

	@Override
	public int compareTo(ResourceKey<?> o) {
		int c = registryName.compareTo(o.registryName);
		return c != 0 ? c : identifier.compareTo(o.identifier);
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registryName + " / " + identifier + "]";
	}
}
