package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's AttributeSupplier: the base values an entity type starts its attributes with. */

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
	private final Map<Holder<Attribute>, Double> bases;

	private AttributeSupplier(Map<Holder<Attribute>, Double> bases) {
		this.bases = bases;
	}

	public static Builder builder() {
		return new Builder();
	}

	public boolean hasAttribute(Holder<Attribute> attribute) {
		return bases.containsKey(attribute);
	}

	/** A fresh instance with this supplier's base value, or the attribute's default when it has none. */
	public AttributeInstance createInstance(Holder<Attribute> attribute) {
		return new AttributeInstance(attribute, bases.getOrDefault(attribute, attribute.value().getDefaultValue()));
	}

	/** Stand-in for AttributeSupplier.Builder: collects base values. */
	public static class Builder {
		private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();

		public Builder add(Holder<Attribute> attribute) {
			return add(attribute, attribute.value().getDefaultValue());
		}

		public Builder add(Holder<Attribute> attribute, double base) {
			bases.put(attribute, base);
			return this;
		}

		public AttributeSupplier build() {
			return new AttributeSupplier(new LinkedHashMap<>(bases));
		}
	}
}
