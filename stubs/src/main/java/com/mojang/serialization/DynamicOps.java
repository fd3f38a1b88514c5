package com.mojang.serialization;

/** Stand-in for DataFixerUpper's DynamicOps: how to build and read one tree format (JsonOps for Gson). */

import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface DynamicOps<T> {
	T empty();

	T createNumeric(Number value);

	T createBoolean(boolean value);

	T createString(String value);

	T emptyMap();

	T emptyList();

	DataResult<Number> getNumberValue(T input);

	DataResult<Boolean> getBooleanValue(T input);

	DataResult<String> getStringValue(T input);

	/** The map with one more entry (a new tree; the input is left alone). */
	DataResult<T> mergeToMap(T map, T key, T value);

	/** The list with one more element (a new tree; the input is left alone). */
	DataResult<T> mergeToList(T list, T value);

	/** A map's value by key, or an error if it has none. */
	DataResult<T> get(T input, String key);

	DataResult<Stream<Pair<T, T>>> getMapValues(T input);

	DataResult<Stream<T>> getStream(T input);

	default T createInt(int value) {
		return createNumeric(value);
	}

	default T createLong(long value) {
		return createNumeric(value);
	}

	default T createFloat(float value) {
		return createNumeric(value);
	}

	default T createDouble(double value) {
		return createNumeric(value);
	}

	default T createByte(byte value) {
		return createNumeric(value);
	}

	default T createShort(short value) {
		return createNumeric(value);
	}
}
