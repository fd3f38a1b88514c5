package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's CompoundTag: named tags in a map. */
public class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	public Tag put(String key, Tag value) {
		return tags.put(key, value);
	}

	public void putInt(String key, int value) {
		tags.put(key, IntTag.valueOf(value));
	}

	public void putBoolean(String key, boolean value) {
		tags.put(key, ByteTag.valueOf(value));
	}

	public void putString(String key, String value) {
		tags.put(key, StringTag.valueOf(value));
	}

	public Tag get(String key) {
		return tags.get(key);
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public Tag remove(String key) {
		return tags.remove(key);
	}

	public Set<String> keySet() {
		return tags.keySet();
	}

	public boolean isEmpty() {
		return tags.isEmpty();
	}

	/**
	 * Only int and byte tags count here; in the game any numeric tag, such as a long or a double,
	 * is converted to an int instead of giving the fallback.
	 */
	public int getIntOr(String key, int fallback) {
		return switch (tags.get(key)) {
			case IntTag t -> t.value();
			case ByteTag t -> t.value();
			case null, default -> fallback;
		};
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return switch (tags.get(key)) {
			case ByteTag t -> t.value() != 0;
			case IntTag t -> t.value() != 0;
			case null, default -> fallback;
		};
	}

	public String getStringOr(String key, String fallback) {
		return tags.get(key) instanceof StringTag t ? t.value() : fallback;
	}

	/** The compound under key (the live one, so edits stick), or a new empty one. */
	public CompoundTag getCompoundOrEmpty(String key) {
		return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag other && tags.equals(other.tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		return tags.toString();
	}
}
