package net.minecraft.world.level.storage;

/** Stand-in for Minecraft's ValueInput: saved values read by key from a map, with fallbacks. */

import java.util.Map;
import java.util.Optional;

public class ValueInput {
	private final Map<String, Object> values;

	public ValueInput(Map<String, Object> values) {
		this.values = values;
	}

	public static ValueInput of(ValueOutput output) {
		return new ValueInput(output.values());
	}

	public int getIntOr(String key, int fallback) {
		return values.get(key) instanceof Number n ? n.intValue() : fallback;
	}

	public long getLongOr(String key, long fallback) {
		return values.get(key) instanceof Number n ? n.longValue() : fallback;
	}

	public float getFloatOr(String key, float fallback) {
		return values.get(key) instanceof Number n ? n.floatValue() : fallback;
	}

	public double getDoubleOr(String key, double fallback) {
		return values.get(key) instanceof Number n ? n.doubleValue() : fallback;
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return values.get(key) instanceof Boolean b ? b : fallback;
	}

	public String getStringOr(String key, String fallback) {
		return values.get(key) instanceof String s ? s : fallback;
	}

	/** The nested input stored under key, if any. */
	@SuppressWarnings("unchecked")
	public Optional<ValueInput> child(String key) {
		return values.get(key) instanceof Map<?, ?> m ? Optional.of(new ValueInput((Map<String, Object>) m)) : Optional.empty();
	}
}
