package net.minecraft.world.level.storage;

/**
 * Stand-in for Minecraft's SavedDataStorage: the level's saved data, one gzip NBT file a type in
 * the world's data folder (<namespace>/<path>.dat holding {"data": {...}}), read into an object
 * through its SavedDataType on first use, or made new when there is no file; saveAndJoin writes
 * each object back to its file.
 */

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedDataType;

public class SavedDataStorage {
	private final Path folder;
	private final Map<SavedDataType<?>, Object> cache = new LinkedHashMap<>();

	public SavedDataStorage(Path folder) {
		this.folder = folder;
	}

	/** The loaded object, read from its saved file the first time, or made new when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T computeIfAbsent(SavedDataType<T> type) {
		T value = (T) cache.get(type);
		if (value == null) {
			value = readSavedData(type);
			if (value == null)
				value = type.constructor().get();
			cache.put(type, value);
		}
		return value;
	}

	/** Writes each object read or made back to its file. */
	public void saveAndJoin() {
		cache.forEach(this::save);
	}

	@SuppressWarnings("unchecked")
	private <T> void save(SavedDataType<T> type, Object value) {
		CompoundTag tag = new CompoundTag();
		tag.put("data", type.writer().apply((T) value));
		try {
			NbtIo.writeCompressed(tag, file(type.id()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads the saved file of a type (a mixin renames keys in the tag right after it is read). */
	private <T> T readSavedData(SavedDataType<T> type) {
		CompoundTag tag = readTagFromDisk(type.id());
		if (tag == null)
			return null;
		return type.reader().apply(tag.getCompoundOrEmpty("data"));
	}

	/** The tag in the file of the id, or null when there is no such file. */
	private CompoundTag readTagFromDisk(Identifier id) {
		Path file = file(id);
		if (!Files.exists(file))
			return null;
		try {
			return NbtIo.readCompressed(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Path file(Identifier id) {
		return folder.resolve(id.getNamespace()).resolve(id.getPath() + ".dat");
	}
}
