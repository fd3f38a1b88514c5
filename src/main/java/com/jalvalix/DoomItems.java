/*
 * Creates and registers every item of the mod as static fields, so registration runs once, in
 * field order, the first time the class is initialized. Each field goes through one of three
 * helpers that differ only in the item class they build and its stack size: weapons, plain items
 * or health packs. All three build a key in the mod's namespace from the given name and hand that
 * one key to both the item's properties and the item registry. Names must be unique, since each
 * becomes a registry key.
 */
package com.jalvalix;

import com.jalvalix.entity.DoomPickup;
import com.jalvalix.item.PackItem;
import com.jalvalix.weapons.DoomWeaponItem;
import com.jalvalix.weapons.WeaponSpec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * The mod's items: the Doom weapons, ammo materials and boxes, the backpack
 * and the health packs. Registered when the class loads; {@link #init()}
 * forces that from the mod entrypoint.
 */
public final class DoomItems {

    /**
     * Weapons never stack: registerWeapon fixes the stack size at 1 and wraps the spec in a
     * DoomWeaponItem.
     */
    public static final Item CHAINSAW = registerWeapon("chainsaw", WeaponSpec.CHAINSAW);
    public static final Item PISTOL = registerWeapon("pistol", WeaponSpec.PISTOL);
    public static final Item SHOTGUN = registerWeapon("shotgun", WeaponSpec.SHOTGUN);
    public static final Item SUPER_SHOTGUN = registerWeapon("super_shotgun", WeaponSpec.SUPER_SHOTGUN);
    public static final Item CHAINGUN = registerWeapon("chaingun", WeaponSpec.CHAINGUN);
    public static final Item ROCKET_LAUNCHER = registerWeapon("rocket_launcher", WeaponSpec.ROCKET_LAUNCHER);
    public static final Item PLASMA_RIFLE = registerWeapon("plasma_rifle", WeaponSpec.PLASMA_RIFLE);
    public static final Item BFG9000 = registerWeapon("bfg9000", WeaponSpec.BFG9000);

    /**
     * Loose ammo materials and rounds are plain items that stack to 64.
     */
    public static final Item SULFUR_DUST = registerItem("sulfur_dust", 64);
    public static final Item CORDITE = registerItem("cordite", 64);
    public static final Item BULLET = registerItem("bullet", 64);
    public static final Item SHELL = registerItem("shell", 64);
    public static final Item ROCKET_ITEM = registerItem("rocket", 64);
    public static final Item CELL = registerItem("cell", 64);

    /** Stack size of the boxed ammunition (and of the health packs). */
    private static final int BOX_STACK = 16;
    /**
     * BOX_STACK is a compile-time constant, so its use here and in registerPack does not depend on
     * field order.
     */
    public static final Item BULLET_BOX = registerItem("bullet_box", BOX_STACK);
    public static final Item SHELL_BOX = registerItem("shell_box", BOX_STACK);
    public static final Item ROCKET_BOX = registerItem("rocket_box", BOX_STACK);
    public static final Item CELL_PACK = registerItem("cell_pack", BOX_STACK);

    /** The backpack -- a plain item that does not stack. */
    public static final Item BACKPACK = registerItem("backpack", 1);

    /** Usable health packs, each tied to its DoomPickup kind. */
    public static final Item STIMPACK = registerPack("stimpack", DoomPickup.Kind.STIMPACK);
    public static final Item MEDIKIT = registerPack("medikit", DoomPickup.Kind.MEDIKIT);

    /**
     * Same steps as registerItem, but the item built is a PackItem carrying the given kind.
     */
    private static Item registerPack(String name, DoomPickup.Kind kind) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, name));
        return Registry.register(BuiltInRegistries.ITEM, key,
                new PackItem(new Item.Properties().setId(key).stacksTo(BOX_STACK), kind));
    }

    private static Item registerWeapon(String name, WeaponSpec spec) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, name));
        return Registry.register(BuiltInRegistries.ITEM, key,
                new DoomWeaponItem(new Item.Properties().setId(key).stacksTo(1), spec));
    }

    /**
     * Plain items have no behaviour of their own; stackSize goes straight into the properties, for
     * example 1 for the backpack.
     */
    private static Item registerItem(String name, int stackSize) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, name));
        return Registry.register(BuiltInRegistries.ITEM, key,
                new Item(new Item.Properties().setId(key).stacksTo(stackSize)));
    }

    /** Called from the mod entrypoint. */
    public static void init() {
    }

    /**
     * Never instantiated; the class only holds the registered items.
     */
    private DoomItems() {
    }
}
