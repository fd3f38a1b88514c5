package net.minecraft.world.level.gamerules;

/**
 * Stand-in for Minecraft's GameRules: the value of each game rule in a world (its default until
 * set), saved as the data file minecraft:game_rules keyed by rule id.
 */

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class GameRules {
	private static final Map<Identifier, GameRule<?>> RULES = new LinkedHashMap<>();

	public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>(Identifier.withDefaultNamespace("keep_inventory"),
			GameRuleCategory.PLAYER, false, Codec.BOOL);
	/** Whether mobs spawn naturally (the stand-in server level's natural spawner). */
	public static final GameRule<Boolean> SPAWN_MOBS = new GameRule<>(Identifier.withDefaultNamespace("spawn_mobs"),
			GameRuleCategory.SPAWNING, true, Codec.BOOL);

	public static final SavedDataType<GameRules> TYPE = new SavedDataType<>(Identifier.withDefaultNamespace("game_rules"),
			GameRules::new, GameRules::load, GameRules::save);

	private final Map<GameRule<?>, Object> values = new HashMap<>();

	static void known(GameRule<?> rule) {
		RULES.put(rule.getIdentifier(), rule);
	}

	/** Every rule made so far, in the order made. */
	public static Collection<GameRule<?>> rules() {
		return Collections.unmodifiableCollection(RULES.values());
	}

	/** The rule with this id, or null. */
	public static GameRule<?> byId(Identifier id) {
		return RULES.get(id);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(GameRule<T> rule) {
		Object value = values.get(rule);
		return value != null ? (T) value : rule.defaultValue();
	}

	public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
		values.put(rule, value);
	}

	/** Reads the rules from a saved data tag: boolean and integer values under each rule's id. */
	private static GameRules load(CompoundTag data) {
		GameRules rules = new GameRules();
		for (GameRule<?> rule : RULES.values()) {
			String key = rule.getIdentifier().toString();
			if (!data.contains(key))
				continue;
			if (rule.defaultValue() instanceof Boolean b)
				rules.values.put(rule, data.getBooleanOr(key, b));
			else if (rule.defaultValue() instanceof Integer i)
				rules.values.put(rule, data.getIntOr(key, i));
		}
		return rules;
	}

	private static CompoundTag save(GameRules rules) {
		CompoundTag data = new CompoundTag();
		for (Map.Entry<GameRule<?>, Object> e : rules.values.entrySet()) {
			String key = e.getKey().getIdentifier().toString();
			if (e.getValue() instanceof Boolean b)
				data.putBoolean(key, b);
			else if (e.getValue() instanceof Integer i)
				data.putInt(key, i);
		}
		return data;
	}
}
