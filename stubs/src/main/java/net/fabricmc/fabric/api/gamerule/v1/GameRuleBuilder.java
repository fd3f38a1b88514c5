package net.fabricmc.fabric.api.gamerule.v1;

/** Stand-in for the Fabric API's GameRuleBuilder: makes a mod's game rule, known to GameRules by its id. */

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public final class GameRuleBuilder<T> {
	private final T defaultValue;
	private final Codec<T> codec;
	private GameRuleCategory category = GameRuleCategory.MISC;

	private GameRuleBuilder(T defaultValue, Codec<T> codec) {
		this.defaultValue = defaultValue;
		this.codec = codec;
	}

	public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
		return new GameRuleBuilder<>(defaultValue, Codec.BOOL);
	}

	public GameRuleBuilder<T> category(GameRuleCategory category) {
		this.category = category;
		return this;
	}

	/** Makes the rule; a second rule with the same id is an error. */
	public GameRule<T> buildAndRegister(Identifier id) {
		if (net.minecraft.world.level.gamerules.GameRules.byId(id) != null)
			throw new IllegalArgumentException("Game rule " + id + " is already registered");
		return new GameRule<>(id, category, defaultValue, codec);
	}
}
