/*
 * Registers the mod's creative tab under KEY and fills it through addTo. addTo lists the items in
 * a fixed order: weapons, ammo, boxes and backpack, health packs, station block items, then every
 * spawn egg from DoomMonsters. The icon and the contents are given as lambdas, so the items are
 * read when the game asks for them rather than at registration.
 */
package com.jalvalix;

import com.jalvalix.block.DoomBlocks;
import com.jalvalix.entity.DoomMonsters;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** The Doom creative tab, including the monster spawn eggs. */
public final class DoomTab {

    /**
     * The path "doom" matches the translation key itemGroup.jalvalix.doom below.
     */
    public static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, "doom"));

    /**
     * The display callback ignores its parameters and produces the same list each time it runs.
     */
    public static void init() {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, KEY,
                FabricCreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.jalvalix.doom"))
                        .icon(() -> new ItemStack(DoomItems.SHOTGUN))
                        .displayItems((params, out) -> addTo(out))
                        .build());
    }

    /**
     * The order of these calls is the order shown in the tab. Each item should appear only once,
     * because the tab's output rejects a stack that was already added.
     */
    public static void addTo(CreativeModeTab.Output out) {
        out.accept(DoomItems.CHAINSAW);
        out.accept(DoomItems.PISTOL);
        out.accept(DoomItems.SHOTGUN);
        out.accept(DoomItems.SUPER_SHOTGUN);
        out.accept(DoomItems.CHAINGUN);
        out.accept(DoomItems.ROCKET_LAUNCHER);
        out.accept(DoomItems.PLASMA_RIFLE);
        out.accept(DoomItems.BFG9000);
        // Ammo materials and loose rounds.
        out.accept(DoomItems.SULFUR_DUST);
        out.accept(DoomItems.CORDITE);
        out.accept(DoomItems.BULLET);
        out.accept(DoomItems.SHELL);
        out.accept(DoomItems.ROCKET_ITEM);
        out.accept(DoomItems.CELL);
        // Boxed ammunition.
        out.accept(DoomItems.BULLET_BOX);
        out.accept(DoomItems.SHELL_BOX);
        out.accept(DoomItems.ROCKET_BOX);
        out.accept(DoomItems.CELL_PACK);
        out.accept(DoomItems.BACKPACK);
        // The health packs.
        out.accept(DoomItems.STIMPACK);
        out.accept(DoomItems.MEDIKIT);
        // The station blocks.
        out.accept(DoomBlocks.ARMOR_STATION_ITEM);
        out.accept(DoomBlocks.MEDKIT_STATION_ITEM);
        out.accept(DoomBlocks.MEDBAY_ITEM);
        out.accept(DoomBlocks.RECLAIMER_ITEM);
        // Spawn eggs come last, in whatever order DoomMonsters.eggs yields them.
        DoomMonsters.eggs().forEach(out::accept);
    }

    /**
     * Never instantiated.
     */
    private DoomTab() {
    }
}
