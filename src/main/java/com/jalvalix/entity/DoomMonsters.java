package com.jalvalix.entity;

import com.jalvalix.JalvaLix;
import com.jalvalix.doom.DoomFeel;
import com.jalvalix.doom.MobjInfo;
import com.jalvalix.doom.Mobjs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The entity types: one per Doom monster, the archvile's flame and the pickups. The monster types
 * are made as the class loads; {@link #init()} adds their attributes, spawn rules and eggs.
 */
public final class DoomMonsters {

    private static final Map<MobjInfo, EntityType<DoomMonster>> TYPES = new LinkedHashMap<>();
    private static final Map<EntityType<?>, MobjInfo> INFOS = new HashMap<>();
    private static final List<Item> EGGS = new ArrayList<>();
    /** The monster types in roster order, made once: the horde asks for them on every draw. */
    private static final List<EntityType<DoomMonster>> MONSTER_TYPES;

    static {
        // Mobjs keeps no list, so the roster is spelled out here, in creative-tab order.
        for (MobjInfo info : new MobjInfo[] {
                Mobjs.ZOMBIEMAN, Mobjs.SHOTGUNNER, Mobjs.CHAINGUNNER, Mobjs.SS, Mobjs.IMP,
                Mobjs.DEMON, Mobjs.SPECTRE, Mobjs.CACODEMON, Mobjs.LOST_SOUL, Mobjs.PAIN_ELEMENTAL,
                Mobjs.BARON, Mobjs.HELL_KNIGHT, Mobjs.REVENANT, Mobjs.MANCUBUS, Mobjs.ARACHNOTRON,
                Mobjs.ARCHVILE, Mobjs.CYBERDEMON, Mobjs.MASTERMIND}) {
            // Doom radius and height are in units of 1/32 block; MonsterAi reads the radius back
            // as half the width.
            EntityType<DoomMonster> type = register(info.name(),
                    EntityType.Builder.<DoomMonster>of(DoomMonster::new, MobCategory.MONSTER)
                            .sized(2 * info.radius() / 32.0F, info.height() / 32.0F));
            TYPES.put(info, type);
            INFOS.put(type, info);
        }
        MONSTER_TYPES = List.copyOf(TYPES.values());
    }

    public static final EntityType<DoomMonster> LOST_SOUL = TYPES.get(Mobjs.LOST_SOUL);

    /** Radius 20, height 16, as Doom's fire and pickups are. */
    public static final EntityType<VileFire> VILE_FIRE = register("vile_fire",
            EntityType.Builder.<VileFire>of(VileFire::new, MobCategory.MISC).sized(1.25F, 0.5F));
    public static final EntityType<DoomPickup> PICKUP = register("pickup",
            EntityType.Builder.<DoomPickup>of(DoomPickup::new, MobCategory.MISC).sized(1.25F, 0.5F));

    private DoomMonsters() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    public static void init() {
        TYPES.forEach((info, type) -> {
            // Doom hit points scaled to Minecraft health, as all Doom damage is.
            FabricDefaultAttributeRegistry.register(type, Monster.createMonsterAttributes()
                    .add(Attributes.MAX_HEALTH, info.spawnHealth() * DoomFeel.DAMAGE_SCALE));
            SpawnPlacements.register(type, DoomSpawnRules.placementFor(info),
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, DoomSpawnRules.forInfo(info));
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                    Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, info.name() + "_spawn_egg"));
            EGGS.add(Registry.register(BuiltInRegistries.ITEM, key,
                    new SpawnEggItem(new Item.Properties().setId(key).spawnEgg(type))));
        });
    }

    public static EntityType<DoomMonster> typeOf(MobjInfo info) {
        return TYPES.get(info);
    }

    public static MobjInfo infoOf(EntityType<?> type) {
        return INFOS.get(type);
    }

    /** The monster types only. */
    public static List<EntityType<DoomMonster>> types() {
        return MONSTER_TYPES;
    }

    public static List<Item> eggs() {
        return EGGS;
    }
}
