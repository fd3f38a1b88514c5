package net.minecraft.world.level.gamerules;

/**
 * Stand-in for Minecraft's GameRule: a named rule with a category, a default value and a codec;
 * each rule made is known to GameRules by its id. The values live in a GameRules.
 */

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public final class GameRule<T> {
	private final Identifier identifier;
	private final GameRuleCategory category;
	private final T defaultValue;
	private final Codec<T> codec;

	public GameRule(Identifier identifier, GameRuleCategory category, T defaultValue, Codec<T> codec) {
		this.identifier = identifier;
		this.category = category;
		this.defaultValue = defaultValue;
		this.codec = codec;
		GameRules.known(this);
	}

	/** The id as a command names it: the path alone for minecraft rules, else namespace:path. */
	public String id() {
		return identifier.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? identifier.getPath() : identifier.toString();
	}

	public Identifier getIdentifier() {
		return identifier;
	}

	public GameRuleCategory category() {
		return category;
	}

	public T defaultValue() {
		return defaultValue;
	}

	public Codec<T> codec() {
		return codec;
	}

	@SuppressWarnings("unchecked")
	public Class<T> valueClass() {
		return (Class<T>) defaultValue.getClass();
	}

	@Override
	public String toString() {
		return identifier.toString();
	}
}
