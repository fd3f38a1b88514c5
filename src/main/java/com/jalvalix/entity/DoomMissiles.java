package com.jalvalix.entity;

import com.jalvalix.JalvaLix;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * One entity type for each missile kind, registered as {@code jalvalix:<kind>}. The reverse map
 * lets a missile built from its type alone, as clients build them, find its kind.
 */
public final class DoomMissiles {
	private static final Map<DoomMissile.Kind, EntityType<DoomMissile>> TYPES = new EnumMap<>(DoomMissile.Kind.class);
	private static final Map<EntityType<?>, DoomMissile.Kind> KINDS = new HashMap<>();

	private DoomMissiles() {
	}

	public static void init() {
		for (DoomMissile.Kind kind : DoomMissile.Kind.values()) {
			ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
					Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, kind.name().toLowerCase(Locale.ROOT)));
			// Doom sizes are radius and height in units of 1/32 block.
			EntityType<DoomMissile> type = EntityType.Builder.<DoomMissile>of(DoomMissile::new, MobCategory.MISC)
					.sized(2 * kind.radiusUnits() / 32.0F, kind.heightUnits() / 32.0F)
					.build(key);
			Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
			TYPES.put(kind, type);
			KINDS.put(type, kind);
		}
	}

	public static EntityType<DoomMissile> type(DoomMissile.Kind kind) {
		return TYPES.get(kind);
	}

	public static DoomMissile.Kind kindOf(EntityType<?> type) {
		return KINDS.get(type);
	}
}
