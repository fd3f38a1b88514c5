package com.mojang.serialization;

/**
 * Stand-in for DataFixerUpper's JavaOps: codecs over plain Java values (maps by string key, lists,
 * numbers, booleans and strings), the values a stand-in ValueOutput holds.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public final class JavaOps implements DynamicOps<Object> {
	public static final JavaOps INSTANCE = new JavaOps();

	private JavaOps() {
	}

	@Override
	public Object empty() {
		return null;
	}

	@Override
	public Object createNumeric(Number value) {
		return value;
	}

	@Override
	public Object createBoolean(boolean value) {
		return value;
	}

	@Override
	public Object createString(String value) {
		return value;
	}

	@Override
	public Object emptyMap() {
		return Map.of();
	}

	@Override
	public Object emptyList() {
		return List.of();
	}

	@Override
	public DataResult<Number> getNumberValue(Object input) {
		if (input instanceof Number n)
			return DataResult.success(n);
		if (input instanceof Boolean b)
			return DataResult.success(b ? 1 : 0);
		return DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(Object input) {
		if (input instanceof Boolean b)
			return DataResult.success(b);
		if (input instanceof Number n)
			return DataResult.success(n.byteValue() != 0);
		return DataResult.error(() -> "Not a boolean: " + input);
	}

	@Override
	public DataResult<String> getStringValue(Object input) {
		if (input instanceof String s)
			return DataResult.success(s);
		return DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<Object> mergeToMap(Object map, Object key, Object value) {
		if (map != null && !(map instanceof Map))
			return DataResult.error(() -> "mergeToMap called with not a map: " + map);
		if (!(key instanceof String k))
			return DataResult.error(() -> "key is not a string: " + key);
		Map<Object, Object> out = map == null ? new LinkedHashMap<>() : new LinkedHashMap<>((Map<?, ?>) map);
		out.put(k, value);
		return DataResult.success(out);
	}

	@Override
	public DataResult<Object> mergeToList(Object list, Object value) {
		if (list != null && !(list instanceof List))
			return DataResult.error(() -> "mergeToList called with not a list: " + list);
		List<Object> out = list == null ? new ArrayList<>() : new ArrayList<>((List<?>) list);
		out.add(value);
		return DataResult.success(out);
	}

	@Override
	public DataResult<Object> get(Object input, String key) {
		if (input instanceof Map<?, ?> m && m.containsKey(key))
			return DataResult.success(m.get(key));
		return DataResult.error(() -> "No key " + key + " in " + input);
	}

	@Override
	public DataResult<Stream<Pair<Object, Object>>> getMapValues(Object input) {
		if (!(input instanceof Map<?, ?> m))
			return DataResult.error(() -> "Not a map: " + input);
		return DataResult.success(m.entrySet().stream().map(e -> Pair.of((Object) e.getKey(), (Object) e.getValue())));
	}

	@Override
	public DataResult<Stream<Object>> getStream(Object input) {
		if (!(input instanceof List<?> l))
			return DataResult.error(() -> "Not a list: " + input);
		return DataResult.success(l.stream().map(o -> (Object) o));
	}

	@Override
	public String toString() {
		return "Java";
	}
}
