/*
 * Here every Registry has register(key, value), and the static helpers call it directly; in the
 * game only a WritableRegistry registers, and it also takes registration info.
 */
package net.minecraft.core;

/** Stand-in for Minecraft's Registry: entries by id both ways, in registration order (MappedRegistry holds them). */

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
	@Override
	ResourceKey<? extends Registry<T>> key();

	Identifier getKey(T value);

	Optional<ResourceKey<T>> getResourceKey(T value);

	int getId(T value);

	T byId(int id);

	T getValue(Identifier id);

	T getValue(ResourceKey<T> key);

	Optional<Holder.Reference<T>> get(Identifier id);

	boolean containsKey(Identifier id);

	boolean containsKey(ResourceKey<T> key);

	Set<Identifier> keySet();

	int size();

	Holder<T> wrapAsHolder(T value);

	Holder.Reference<T> register(ResourceKey<T> key, T value);

	default Optional<T> getOptional(Identifier id) {
		return Optional.ofNullable(getValue(id));
	}

	default Optional<T> getOptional(ResourceKey<T> key) {
		return Optional.ofNullable(getValue(key));
	}

	default Stream<T> stream() {
		return listElements().map(Holder.Reference::value);
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		registry.register(key, value);
		return value;
	}

	static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		return register(registry, ResourceKey.create(registry.key(), id), value);
	}

	static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
		return registry.register(key, value);
	}

	static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
		return registry.register(ResourceKey.create(registry.key(), id), value);
	}
}
