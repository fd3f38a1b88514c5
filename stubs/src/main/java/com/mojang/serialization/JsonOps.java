package com.mojang.serialization;

/** Stand-in for DataFixerUpper's JsonOps: codecs over Gson trees. */

import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

public final class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();

	private JsonOps() {
	}

	@Override
	public JsonElement empty() {
		return JsonNull.INSTANCE;
	}

	@Override
	public JsonElement createNumeric(Number value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createBoolean(boolean value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createString(String value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement emptyMap() {
		return new JsonObject();
	}

	@Override
	public JsonElement emptyList() {
		return new JsonArray();
	}

	@Override
	public DataResult<Number> getNumberValue(JsonElement input) {
		if (input instanceof JsonPrimitive p && p.isNumber())
			return DataResult.success(p.getAsNumber());
		if (input instanceof JsonPrimitive p && p.isBoolean())
			return DataResult.success(p.getAsBoolean() ? 1 : 0);
		return DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(JsonElement input) {
		if (input instanceof JsonPrimitive p && p.isBoolean())
			return DataResult.success(p.getAsBoolean());
		if (input instanceof JsonPrimitive p && p.isNumber())
			return DataResult.success(p.getAsNumber().byteValue() != 0);
		return DataResult.error(() -> "Not a boolean: " + input);
	}

	@Override
	public DataResult<String> getStringValue(JsonElement input) {
		// Numbers also read as text here; DataFixerUpper's plain JsonOps takes numbers only when
		// compressed.
		if (input instanceof JsonPrimitive p && (p.isString() || p.isNumber()))
			return DataResult.success(p.getAsString());
		return DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
		if (!(map instanceof JsonObject) && !map.isJsonNull())
			return DataResult.error(() -> "mergeToMap called with not a map: " + map);
		if (!(key instanceof JsonPrimitive k) || !k.isString())
			return DataResult.error(() -> "key is not a string: " + key);
		JsonObject out = map.isJsonNull() ? new JsonObject() : ((JsonObject) map).deepCopy();
		out.add(k.getAsString(), value);
		return DataResult.success(out);
	}

	@Override
	public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
		if (!(list instanceof JsonArray) && !list.isJsonNull())
			return DataResult.error(() -> "mergeToList called with not a list: " + list);
		JsonArray out = list.isJsonNull() ? new JsonArray() : ((JsonArray) list).deepCopy();
		out.add(value);
		return DataResult.success(out);
	}

	@Override
	public DataResult<JsonElement> get(JsonElement input, String key) {
		if (input instanceof JsonObject o && o.has(key))
			return DataResult.success(o.get(key));
		return DataResult.error(() -> "No key " + key + " in " + input);
	}

	@Override
	public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
		if (!(input instanceof JsonObject o))
			return DataResult.error(() -> "Not a JSON object: " + input);
		// JSON null values pass through as JsonNull; DataFixerUpper gives Java null for them.
		return DataResult.success(o.entrySet().stream()
				.map((Map.Entry<String, JsonElement> e) -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue())));
	}

	@Override
	public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
		if (!(input instanceof JsonArray a))
			return DataResult.error(() -> "Not a json array: " + input);
		// DataFixerUpper maps JsonNull elements to Java null; this stub keeps them as JsonNull.
		return DataResult.success(a.asList().stream());
	}

	@Override
	public String toString() {
		return "JSON";
	}
}
