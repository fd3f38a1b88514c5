package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.consume_effects.ConsumeEffect;

/** Stand-in for Minecraft's Consumable component: how long eating takes and what it does besides feeding. */
public record Consumable(float consumeSeconds, List<ConsumeEffect> onConsumeEffects) {
	public static final float DEFAULT_CONSUME_SECONDS = 1.6F;
	public static final Consumable DEFAULT_FOOD = new Consumable(DEFAULT_CONSUME_SECONDS, List.of());

	public static Consumable food(ConsumeEffect... effects) {
		return new Consumable(DEFAULT_CONSUME_SECONDS, List.of(effects));
	}
}
