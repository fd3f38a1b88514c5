package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's IntegerProperty: a block-state property over min..max. */

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
	private final List<Integer> values;

	private IntegerProperty(String name, int min, int max) {
		super(name, Integer.class);
		List<Integer> all = new ArrayList<>();
		for (int i = min; i <= max; i++)
			all.add(i);
		this.values = List.copyOf(all);
	}

	public static IntegerProperty create(String name, int min, int max) {
		// Minecraft makes the same two checks but gives each its own error message; this stub uses
		// one message for both.
		if (min < 0 || max <= min)
			throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
		return new IntegerProperty(name, min, max);
	}

	@Override
	public List<Integer> getPossibleValues() {
		return values;
	}

	@Override
	public String getName(Integer value) {
		return value.toString();
	}
}
