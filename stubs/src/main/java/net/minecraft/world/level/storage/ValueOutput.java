package net.minecraft.world.level.storage;

/**
 * Stand-in for Minecraft's ValueOutput: saved values written by key into a map (values a codec
 * stores as plain Java values, through JavaOps), turned into a compound tag for a save file.
 */

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	/** The value written by its codec. */
	public <T> void store(String key, Codec<T> codec, T value) {
		values.put(key, codec.encodeStart(JavaOps.INSTANCE, value).getOrThrow());
	}

	/** What was written, as the compound tag a save file holds. */
	public CompoundTag buildResult() {
		return (CompoundTag) tag(values);
	}

	private static Tag tag(Object value) {
		return switch (value) {
			case Boolean b -> ByteTag.valueOf(b);
			case Integer i -> IntTag.valueOf(i);
			case Long l -> LongTag.valueOf(l);
			case Float f -> FloatTag.valueOf(f);
			case Double d -> DoubleTag.valueOf(d);
			case String s -> StringTag.valueOf(s);
			case List<?> l -> {
				ListTag list = new ListTag();
				l.forEach(v -> list.add(tag(v)));
				yield list;
			}
			case Map<?, ?> m -> {
				CompoundTag compound = new CompoundTag();
				m.forEach((k, v) -> compound.put((String) k, tag(v)));
				yield compound;
			}
			default -> throw new IllegalArgumentException("Not a saved value: " + value);
		};
	}
}
