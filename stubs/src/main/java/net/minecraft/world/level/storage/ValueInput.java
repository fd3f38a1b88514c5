package net.minecraft.world.level.storage;

/**
 * Stand-in for Minecraft's ValueInput: saved values read by key from a map, with fallbacks (values
 * a codec reads as plain Java values, through JavaOps), or from the compound tag of a save file.
 */

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JavaOps;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class ValueInput {
	private final Map<String, Object> values;

	public ValueInput(Map<String, Object> values) {
		this.values = values;
	}

	public static ValueInput of(ValueOutput output) {
		return new ValueInput(output.values());
	}

	/** The values of a save file's compound tag (a byte is read as a boolean). */
	@SuppressWarnings("unchecked")
	public static ValueInput of(CompoundTag tag) {
		return new ValueInput((Map<String, Object>) value(tag));
	}

	private static Object value(Tag tag) {
		return switch (tag) {
			case ByteTag t -> t.value() != 0;
			case IntTag t -> t.value();
			case LongTag t -> t.value();
			case FloatTag t -> t.value();
			case DoubleTag t -> t.value();
			case StringTag t -> t.value();
			case ListTag t -> t.stream().map(ValueInput::value).toList();
			case CompoundTag t -> {
				Map<String, Object> map = new LinkedHashMap<>();
				t.keySet().forEach(key -> map.put(key, value(t.get(key))));
				yield map;
			}
			default -> throw new IllegalArgumentException("Not a saved value: " + tag);
		};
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

	/** The value stored under key, read by its codec. */
	public <T> Optional<T> read(String key, Codec<T> codec) {
		Object value = values.get(key);
		return value == null ? Optional.empty() : codec.parse(JavaOps.INSTANCE, value).result();
	}
}
