package net.minecraft.world.level.storage;

/** Stand-in for Minecraft's ValueOutput: saved values written by key into a map. */

import java.util.LinkedHashMap;
import java.util.Map;

public class ValueOutput {
	private final Map<String, Object> values;

	public ValueOutput() {
		this(new LinkedHashMap<>());
	}

	public ValueOutput(Map<String, Object> values) {
		this.values = values;
	}

	/** The map written so far (read it back with new ValueInput(values())). */
	public Map<String, Object> values() {
		return values;
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public void putFloat(String key, float value) {
		values.put(key, value);
	}

	public void putDouble(String key, double value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	/** A nested output stored under key. */
	public ValueOutput child(String key) {
		Map<String, Object> nested = new LinkedHashMap<>();
		values.put(key, nested);
		return new ValueOutput(nested);
	}
}
