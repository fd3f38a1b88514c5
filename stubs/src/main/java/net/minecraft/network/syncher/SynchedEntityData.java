package net.minecraft.network.syncher;

/**
 * Stand-in for Minecraft's SynchedEntityData: an entity's synched values by accessor; a set that
 * changes a value tells the entity through onSyncedDataUpdated.
 */

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	private final Entity entity;
	private final Map<EntityDataAccessor<?>, Object> values;
	private boolean dirty;

	private SynchedEntityData(Entity entity, Map<EntityDataAccessor<?>, Object> values) {
		this.entity = entity;
		this.values = values;
	}

	/** A new accessor; ids are unique across all classes, so no two in one entity clash. */
	public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
		return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(EntityDataAccessor<T> accessor) {
		if (!values.containsKey(accessor))
			throw new IllegalArgumentException("Data value id not defined: " + accessor.id() + " in " + entity.getClass().getName());
		return (T) values.get(accessor);
	}

	public <T> void set(EntityDataAccessor<T> accessor, T value) {
		if (!values.containsKey(accessor))
			throw new IllegalArgumentException("Data value id not defined: " + accessor.id() + " in " + entity.getClass().getName());
		if (Objects.equals(values.get(accessor), value))
			return;
		values.put(accessor, value);
		dirty = true;
		entity.onSyncedDataUpdated(accessor);
	}

	public boolean isDirty() {
		return dirty;
	}

	/** Copies every value another entity's data holds for the same accessors (a client mirror's copy). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void standin$copyFrom(SynchedEntityData other) {
		for (Map.Entry<EntityDataAccessor<?>, Object> e : other.values.entrySet())
			if (values.containsKey(e.getKey()))
				set((EntityDataAccessor) e.getKey(), e.getValue());
		other.dirty = false;
	}

	/** Stand-in for SynchedEntityData.Builder: collects the values an entity defines. */
	public static class Builder {
		private final Entity entity;
		private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

		public Builder(Entity entity) {
			this.entity = entity;
		}

		public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
			if (values.containsKey(accessor))
				throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
			values.put(accessor, value);
			return this;
		}

		public SynchedEntityData build() {
			return new SynchedEntityData(entity, values);
		}
	}
}
