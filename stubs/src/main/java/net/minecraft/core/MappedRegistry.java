package net.minecraft.core;

/**
 * Stand-in for Minecraft's MappedRegistry: keeps entries by id, by value and by number in registration order.
 * A registry may name a default id (getValue gives that entry for an unknown id, as the item and block
 * registries do), and a data registry may load an unknown id on demand (the damage types, from the class path).
 */

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
	private final Map<T, Integer> numbers = new IdentityHashMap<>();
	private final List<Holder.Reference<T>> byNumber = new ArrayList<>();
	private final Identifier defaultId;
	private final Function<Identifier, T> loader;

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this(key, null, null);
	}

	public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId, Function<Identifier, T> loader) {
		this.key = key;
		this.defaultId = defaultId;
		this.loader = loader;
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	/**
	 * Nothing here ever freezes the registry, so entries may be added at any time, while the
	 * game's registries refuse new entries once they are frozen after startup.
	 */
	@Override
	public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
		Identifier id = entryKey.identifier();
		if (byId.containsKey(id))
			throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.identifier());
		if (byValue.containsKey(value))
			throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
		Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
		byId.put(id, holder);
		byValue.put(value, holder);
		numbers.put(value, byNumber.size());
		byNumber.add(holder);
		return holder;
	}

	/** The entry for an id, loading it first if this registry loads entries on demand. */
	private synchronized Holder.Reference<T> find(Identifier id) {
		Holder.Reference<T> holder = byId.get(id);
		// Through this step getOptional, get and containsKey register whatever the loader returns
		// for an unknown id, so a lookup can grow the registry and its numbering; a lookup in the
		// game's registries never adds entries.
		if (holder == null && loader != null) {
			T value = loader.apply(id);
			if (value != null)
				holder = register(ResourceKey.create(key, id), value);
		}
		return holder;
	}

	@Override
	public Identifier getKey(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder == null ? defaultId : holder.key().identifier();
	}

	@Override
	public Optional<ResourceKey<T>> getResourceKey(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder == null ? Optional.empty() : Optional.of(holder.key());
	}

	@Override
	public int getId(T value) {
		Integer n = numbers.get(value);
		return n == null ? -1 : n;
	}

	@Override
	public T byId(int id) {
		return id >= 0 && id < byNumber.size() ? byNumber.get(id).value() : null;
	}

	@Override
	public T getValue(Identifier id) {
		Holder.Reference<T> holder = id == null ? null : find(id);
		if (holder == null && defaultId != null)
			holder = byId.get(defaultId);
		return holder == null ? null : holder.value();
	}

	@Override
	public T getValue(ResourceKey<T> entryKey) {
		return entryKey == null ? null : getValue(entryKey.identifier());
	}

	@Override
	public Optional<T> getOptional(Identifier id) {
		Holder.Reference<T> holder = find(id);
		return holder == null ? Optional.empty() : Optional.of(holder.value());
	}

	@Override
	public Optional<T> getOptional(ResourceKey<T> entryKey) {
		return getOptional(entryKey.identifier());
	}

	@Override
	public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
		return Optional.ofNullable(find(entryKey.identifier()));
	}

	@Override
	public Optional<Holder.Reference<T>> get(Identifier id) {
		return Optional.ofNullable(find(id));
	}

	@Override
	public boolean containsKey(Identifier id) {
		return find(id) != null;
	}

	@Override
	public boolean containsKey(ResourceKey<T> entryKey) {
		return containsKey(entryKey.identifier());
	}

	@Override
	public Set<Identifier> keySet() {
		return java.util.Collections.unmodifiableSet(byId.keySet());
	}

	@Override
	public int size() {
		return byId.size();
	}

	@Override
	public Holder<T> wrapAsHolder(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder != null ? holder : Holder.direct(value);
	}

	@Override
	public synchronized Stream<Holder.Reference<T>> listElements() {
		return new ArrayList<>(byNumber).stream();
	}

	@Override
	public synchronized Iterator<T> iterator() {
		return new ArrayList<>(byNumber).stream().map(Holder.Reference::value).iterator();
	}

	@Override
	public String toString() {
		return "Registry[" + key.identifier() + "]";
	}
}
