/*
 * Picks a value by drawing below the total weight and subtracting weights in order; with weights 1
 * and 3, a draw of 0 gives the first.
 */
package net.minecraft.util.random;

/** Stand-in for Minecraft's WeightedList: values drawn at random in proportion to their weights. */

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public final class WeightedList<E> {
	private final List<Weighted<E>> items;
	private final int totalWeight;

	private WeightedList(List<Weighted<E>> items) {
		this.items = List.copyOf(items);
		int total = 0;
		for (Weighted<E> w : items)
			total += w.weight();
		this.totalWeight = total;
	}

	public static <E> WeightedList<E> of() {
		return new WeightedList<>(List.of());
	}

	public static <E> WeightedList<E> of(List<Weighted<E>> items) {
		return new WeightedList<>(items);
	}

	public static <E> Builder<E> builder() {
		return new Builder<>();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public List<Weighted<E>> unwrap() {
		return items;
	}

	/** One value, each with chance weight / total; empty if the list has no weight. */
	public Optional<E> getRandom(RandomSource random) {
		if (totalWeight == 0)
			return Optional.empty();
		int pick = random.nextInt(totalWeight);
		for (Weighted<E> w : items) {
			pick -= w.weight();
			if (pick < 0)
				return Optional.of(w.value());
		}
		return Optional.empty();
	}

	/** Collects weighted values. */
	public static class Builder<E> {
		private final List<Weighted<E>> items = new ArrayList<>();

		public Builder<E> add(E value) {
			return add(value, 1);
		}

		public Builder<E> add(E value, int weight) {
			items.add(new Weighted<>(value, weight));
			return this;
		}

		public WeightedList<E> build() {
			return new WeightedList<>(items);
		}
	}
}
