package com.jalvalix.doom;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

/**
 * Damage types and tags for Doom-world damage, and a helper to build
 * sources from them.
 */
public final class DoomDamage {

    private DoomDamage() {}

    /** Marine weapon damage. */
    public static final ResourceKey<DamageType> WEAPON = ResourceKey.create(
        Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("jalvalix", "weapon"));

    /** Marine chainsaw damage. */
    public static final ResourceKey<DamageType> CHAINSAW = ResourceKey.create(
        Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("jalvalix", "chainsaw"));

    /** Marine rocket damage. */
    public static final ResourceKey<DamageType> ROCKET = ResourceKey.create(
        Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("jalvalix", "rocket"));

    /** Monster-inflicted damage. */
    public static final ResourceKey<DamageType> MONSTER = ResourceKey.create(
        Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("jalvalix", "monster"));

    /** Tag for marine-inflicted damage types. */
    public static final TagKey<DamageType> MARINE_WEAPON = TagKey.create(
        Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("jalvalix", "marine_weapon"));

    /** Tag for all Doom-world damage (marine and monster). */
    public static final TagKey<DamageType> DOOM_DAMAGE = TagKey.create(
        Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("jalvalix", "doom_damage"));

    /** Build a source of type {@code key} from {@code direct}/{@code causing}. */
    public static DamageSource of(ServerLevel level, ResourceKey<DamageType> key,
                                  Entity direct, Entity causing) {
        // Throws if the key isn't registered in this level's damage type registry; there is no
        // fallback type.
        Holder<DamageType> type =
            level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(key);
        // direct is the entity that landed the hit, and causing is the one credited for it; for a
        // rocket these differ.
        return new DamageSource(type, direct, causing);
    }
}
