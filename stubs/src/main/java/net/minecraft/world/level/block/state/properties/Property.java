package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's Property: a named block-state property with its list of possible values. */

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> clazz;

	protected Property(String name, Class<T> clazz) {
		this.name = name;
		this.clazz = clazz;
	}

	public String getName() {
		return name;
	}

	public Class<T> getValueClass() {
		return clazz;
	}

	/** Every value this property can take, in order. */
	public abstract List<T> getPossibleValues();

	/** The value's name as written in a block state string. */
	public abstract String getName(T value);

	@Override
	public String toString() {
		return name;
	}
}
