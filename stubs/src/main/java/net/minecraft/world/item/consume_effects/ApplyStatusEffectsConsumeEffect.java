package net.minecraft.world.item.consume_effects;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

/** Stand-in for Minecraft's ApplyStatusEffectsConsumeEffect: effects given on eating, with a probability. */
public record ApplyStatusEffectsConsumeEffect(List<MobEffectInstance> effects, float probability)
		implements ConsumeEffect {
	public ApplyStatusEffectsConsumeEffect(MobEffectInstance effect, float probability) {
		this(List.of(effect), probability);
	}

	public ApplyStatusEffectsConsumeEffect(MobEffectInstance effect) {
		this(effect, 1.0F);
	}
}
