package net.minecraft.world.level.storage;

/**
 * Stand-in for Minecraft's SavedDataStorage: the level's saved data files, held in memory as
 * compound tags by id ({"data": {...}}), read into objects through their SavedDataType.
 */

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedDataType;

public class SavedDataStorage {
	private final Map<Identifier, CompoundTag> files = new HashMap<>();
	private final Map<Identifier, Object> cache = new HashMap<>();

	/** Puts a saved file's tag, as if it was on disk. */
	public void putTag(Identifier id, CompoundTag tag) {
		files.put(id, tag);
	}

	public CompoundTag getTag(Identifier id) {
		return files.get(id);
	}

	/** The loaded object, read from its saved tag the first time, or made new when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T computeIfAbsent(SavedDataType<T> type) {
		T value = (T) cache.get(type.id());
		if (value == null) {
			value = readSavedData(type);
			if (value == null)
				value = type.constructor().get();
			cache.put(type.id(), value);
		}
		return value;
	}

	/** Writes an object back as its saved tag. */
	public <T> void save(SavedDataType<T> type, T value) {
		CompoundTag tag = new CompoundTag();
		tag.put("data", type.writer().apply(value));
		files.put(type.id(), tag);
	}

	/** Reads the saved tag of a type (a mixin renames keys in the tag right after it is loaded). */
	private <T> T readSavedData(SavedDataType<T> type) {
		CompoundTag tag = files.get(type.id());
		if (tag == null)
			return null;
		return type.reader().apply(tag.getCompoundOrEmpty("data"));
	}
}
