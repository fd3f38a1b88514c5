package com.mojang.serialization;

/** Stand-in for DataFixerUpper's MapCodec: reads and writes some named fields of a map. */

import java.util.function.Function;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
	/** The value read from the fields of the map. */
	public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);

	/** The map with this value's fields added. */
	public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map);

	/** This as a codec of a whole map. */
	public Codec<A> codec() {
		MapCodec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return self.encode(input, ops, prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix);
			}

			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return self.decode(ops, input).map(a -> Pair.of(a, input));
			}
		};
	}

	/** This field of a record, read from the record by the getter. */
	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(getter, this);
	}
}
