package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's AttributeModifier: an amount applied to an attribute by an operation, known by its id. */

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount, Operation operation) {
	/** Stand-in for AttributeModifier.Operation: how an amount changes the value. */
	public enum Operation {
		ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL
	}
}
