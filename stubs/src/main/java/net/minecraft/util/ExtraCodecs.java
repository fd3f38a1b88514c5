package net.minecraft.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's ExtraCodecs: only its LateBoundIdMapper. */
public class ExtraCodecs {
	/** Values by id, filled in after class loading (sprite source codecs by type). */
	public static class LateBoundIdMapper<I, V> {
		private final Map<I, V> values = new LinkedHashMap<>();

		public LateBoundIdMapper<I, V> put(I id, V value) {
			if (values.containsKey(id))
				throw new IllegalArgumentException("Duplicate id " + id);
			values.put(id, value);
			return this;
		}

		/** The value under the id, or null. */
		public V getValue(I id) {
			return values.get(id);
		}
	}
}
