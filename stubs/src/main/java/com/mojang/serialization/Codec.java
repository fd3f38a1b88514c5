package com.mojang.serialization;

/** Stand-in for DataFixerUpper's Codec: encodes a value into a tree (any DynamicOps) and decodes it back. */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

public interface Codec<A> {
	Codec<Boolean> BOOL = primitive(Boolean.class, null);
	Codec<Integer> INT = primitive(Integer.class, Number::intValue);
	Codec<Long> LONG = primitive(Long.class, Number::longValue);
	Codec<Float> FLOAT = primitive(Float.class, Number::floatValue);
	Codec<Double> DOUBLE = primitive(Double.class, Number::doubleValue);
	Codec<Byte> BYTE = primitive(Byte.class, Number::byteValue);
	Codec<Short> SHORT = primitive(Short.class, Number::shortValue);
	Codec<String> STRING = primitive(String.class, null);

	/** The value written into a tree; prefix is the tree to add to (ops.empty() for a new one). */
	<T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

	/** The value read from a tree, with what is left of the tree. */
	<T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

	default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
		return encode(input, ops, ops.empty());
	}

	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return decode(ops, input).map(Pair::getFirst);
	}

	/** This codec as the value of one named field of a map. */
	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
				return ops.get(map, name).flatMap(v -> self.parse(ops, v));
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
				return self.encodeStart(ops, input).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
			}
		};
	}

	/** A field that may be missing: missing reads as the default, and the default is not written. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
				DataResult<T> v = ops.get(map, name);
				return v.isError() ? DataResult.success(defaultValue) : self.parse(ops, v.getOrThrow());
			}

			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
				if (Objects.equals(input, defaultValue))
					return DataResult.success(map);
				return self.encodeStart(ops, input).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
			}
		};
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		return xmap(Optional::of, (Optional<A> o) -> o.orElse(null)).optionalFieldOf(name, Optional.empty());
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
				return self.encode(from.apply(input), ops, prefix);
			}

			@Override
			public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
				return self.decode(ops, input).map(p -> Pair.of(to.apply(p.getFirst()), p.getSecond()));
			}
		};
	}

	default Codec<List<A>> listOf() {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
				// This stub ignores prefix and stops at the first failing element; DataFixerUpper
				// appends to prefix and gathers every element's error.
				DataResult<T> out = DataResult.success(ops.emptyList());
				for (A a : input)
					out = out.flatMap(list -> self.encodeStart(ops, a).flatMap(v -> ops.mergeToList(list, v)));
				return out;
			}

			@Override
			public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getStream(input).flatMap(stream -> {
					List<A> out = new ArrayList<>();
					for (T t : (Iterable<T>) stream::iterator) {
						DataResult<A> a = self.parse(ops, t);
						// Stops at the first bad element with only its message; DataFixerUpper
						// keeps the good elements as a partial result and reports the failed ones.
						if (a.isError())
							return DataResult.error(() -> a.error().orElse(""));
						out.add(a.getOrThrow());
					}
					return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
				});
			}
		};
	}

	/** A map whose keys encode as strings. */
	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
				// Ignores prefix and stops at the first failing entry; DataFixerUpper builds into
				// prefix and gathers every entry's error.
				DataResult<T> out = DataResult.success(ops.emptyMap());
				for (Map.Entry<K, V> e : input.entrySet())
					out = out.flatMap(map -> keyCodec.encodeStart(ops, e.getKey()).flatMap(
							k -> valueCodec.encodeStart(ops, e.getValue()).flatMap(v -> ops.mergeToMap(map, k, v))));
				return out;
			}

			@Override
			public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getMapValues(input).flatMap(stream -> {
					Map<K, V> out = new LinkedHashMap<>();
					for (Pair<T, T> e : (Iterable<Pair<T, T>>) stream::iterator) {
						DataResult<K> k = keyCodec.parse(ops, e.getFirst());
						DataResult<V> v = valueCodec.parse(ops, e.getSecond());
						// Stops at the first bad key or value with no partial map; DataFixerUpper
						// keeps the good entries as a partial result.
						if (k.isError() || v.isError())
							return DataResult.error(() -> k.error().orElse(v.error().orElse("")));
						out.put(k.getOrThrow(), v.getOrThrow());
					}
					// The map stays mutable here; DataFixerUpper returns an immutable copy.
					return DataResult.success(Pair.of(out, ops.empty()));
				});
			}
		};
	}

	/** A codec for a plain value (boolean, number or string) written straight into the tree. */
	private static <A> Codec<A> primitive(Class<A> type, Function<Number, A> fromNumber) {
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				if (input instanceof Boolean b)
					return DataResult.success(ops.createBoolean(b));
				if (input instanceof String text)
					return DataResult.success(ops.createString(text));
				return DataResult.success(ops.createNumeric((Number) input));
			}

			@Override
			@SuppressWarnings("unchecked")
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				DataResult<A> value = type == Boolean.class ? (DataResult<A>) ops.getBooleanValue(input)
						: type == String.class ? (DataResult<A>) ops.getStringValue(input)
						: ops.getNumberValue(input).map(fromNumber);
				return value.map(a -> Pair.of(a, ops.empty()));
			}
		};
	}
}
