package net.minecraft.tags;

/** Stand-in for Minecraft's DamageTypeTags: the damage type tags the project and the entity stand-ins ask about. */

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
	public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = bind("bypasses_invulnerability");
	public static final TagKey<DamageType> BYPASSES_ARMOR = bind("bypasses_armor");
	public static final TagKey<DamageType> IS_EXPLOSION = bind("is_explosion");
	public static final TagKey<DamageType> IS_FALL = bind("is_fall");

	private DamageTypeTags() {
	}

	private static TagKey<DamageType> bind(String name) {
		return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
	}
}
