/*
 * Registers four block families in the game's built-in registries, each as a block, a block item,
 * a block entity type tied to that block, and a menu type, all sharing one identifier in the
 * "jalvalix" namespace. init() assigns the public static fields, so they stay null until it runs.
 * Code that compares against them, such as MedbayBlock.getTicker checking MEDBAY_ENTITY, depends
 * on init() having run first. Within each family the block is registered first because the item
 * and block entity type are both built from the block field. The medbay also registers a second
 * block, the leaf, under its own identifier.
 */
package com.jalvalix.block;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * DoomBlocks holds the Doom-vanilla blocks, items, block entity types and menus.
 */
public final class DoomBlocks {
	/**
	 * Armor station handles, null until init() assigns them.
	 */
	public static Block ARMOR_STATION;
	public static Item ARMOR_STATION_ITEM;
	public static BlockEntityType<ArmorStationBlockEntity> ARMOR_STATION_ENTITY;
	public static MenuType<ArmorStationMenu> ARMOR_STATION_MENU;

	public static Block MEDKIT_STATION;
	public static Item MEDKIT_STATION_ITEM;
	public static BlockEntityType<MedkitStationBlockEntity> MEDKIT_STATION_ENTITY;
	public static MenuType<MedkitStationMenu> MEDKIT_STATION_MENU;

	/** 2×2 medbay — occupies 4 blocks. */
	public static Block MEDBAY;
	public static Item MEDBAY_ITEM;
	/**
	 * Registered under "medbay_leaf", with no item, block entity type or menu of its own.
	 */
	public static Block MEDBAY_LEAF;
	public static BlockEntityType<MedbayBlockEntity> MEDBAY_ENTITY;
	public static MenuType<MedbayMenu> MEDBAY_MENU;

	public static Block RECLAIMER;
	public static Item RECLAIMER_ITEM;
	public static BlockEntityType<ReclaimerBlockEntity> RECLAIMER_ENTITY;
	public static MenuType<ReclaimerMenu> RECLAIMER_MENU;

	/**
	 * Never instantiated; the class only holds static handles.
	 */
	private DoomBlocks() {
	}

	/**
	 * Registers every handle once; a second call would try to add the same keys again, which
	 * vanilla registries reject.
	 */
	public static void init() {
		// ----- Armor station -----
		Identifier armorId = Identifier.fromNamespaceAndPath("jalvalix", "armor_station");
		// The key has to be stored in the properties through setId before the block is
		// constructed, because the block takes its id from its properties.
		ResourceKey<Block> armorBlockKey = ResourceKey.create(Registries.BLOCK, armorId);
		// strength(3.5f) sets both hardness and blast resistance to 3.5. lightLevel asks
		// ArmorStationBlock.light for each state's light. noOcclusion stops the block from hiding
		// the faces of its neighbours.
		BlockBehaviour.Properties props = BlockBehaviour.Properties.of()
				.setId(armorBlockKey)
				.strength(3.5f)
				.sound(SoundType.METAL)
				.lightLevel(ArmorStationBlock::light)
				.noOcclusion();
		ARMOR_STATION = Registry.register(BuiltInRegistries.BLOCK, armorBlockKey, new ArmorStationBlock(props));

		ResourceKey<Item> armorItemKey = ResourceKey.create(Registries.ITEM, armorId);
		// useBlockDescriptionPrefix gives the item the block's translation key, so the item and
		// the block show the same name.
		Item.Properties itemProps = new Item.Properties().setId(armorItemKey).useBlockDescriptionPrefix();
		ARMOR_STATION_ITEM = Registry.register(BuiltInRegistries.ITEM, armorItemKey,
				new BlockItem(ARMOR_STATION, itemProps));

		// The same identifier can be reused here because blocks, items, block entity types and
		// menus each live in a separate registry.
		ResourceKey<net.minecraft.world.level.block.entity.BlockEntityType<?>> armorBeKey = ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, armorId);
		// The block entity type is valid only on the blocks in this set, so ARMOR_STATION must
		// already be assigned at this point.
		ARMOR_STATION_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, armorBeKey,
				new net.minecraft.world.level.block.entity.BlockEntityType<>(
						ArmorStationBlockEntity::new,
						Set.of(ARMOR_STATION)
				));

		// DEFAULT_FLAGS makes the menu available without any experimental feature flag.
		ARMOR_STATION_MENU = Registry.register(BuiltInRegistries.MENU, armorId,
				new MenuType<>(ArmorStationMenu::new, FeatureFlags.DEFAULT_FLAGS));

		// ----- Medkit station -----
		Identifier medkitId = Identifier.fromNamespaceAndPath("jalvalix", "medkit_station");
		ResourceKey<Block> medkitBlockKey = ResourceKey.create(Registries.BLOCK, medkitId);
		BlockBehaviour.Properties medkitProps = BlockBehaviour.Properties.of()
				.setId(medkitBlockKey)
				.strength(3.5f)
				.sound(SoundType.METAL)
				.lightLevel(MedkitStationBlock::light)
				.noOcclusion();
		MEDKIT_STATION = Registry.register(BuiltInRegistries.BLOCK, medkitBlockKey, new MedkitStationBlock(medkitProps));

		ResourceKey<Item> medkitItemKey = ResourceKey.create(Registries.ITEM, medkitId);
		Item.Properties medkitItemProps = new Item.Properties().setId(medkitItemKey).useBlockDescriptionPrefix();
		MEDKIT_STATION_ITEM = Registry.register(BuiltInRegistries.ITEM, medkitItemKey,
				new BlockItem(MEDKIT_STATION, medkitItemProps));

		ResourceKey<net.minecraft.world.level.block.entity.BlockEntityType<?>> medkitBeKey = ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, medkitId);
		MEDKIT_STATION_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, medkitBeKey,
				new net.minecraft.world.level.block.entity.BlockEntityType<>(
						MedkitStationBlockEntity::new,
						Set.of(MEDKIT_STATION)
				));

		MEDKIT_STATION_MENU = Registry.register(BuiltInRegistries.MENU, medkitId,
				new MenuType<>(MedkitStationMenu::new, FeatureFlags.DEFAULT_FLAGS));

		// ----- Medbay -----
		Identifier medbayId = Identifier.fromNamespaceAndPath("jalvalix", "medbay");
		ResourceKey<Block> medbayBlockKey = ResourceKey.create(Registries.BLOCK, medbayId);
		BlockBehaviour.Properties medbayProps = BlockBehaviour.Properties.of()
				.setId(medbayBlockKey)
				.strength(3.5f)
				.sound(SoundType.METAL)
				.lightLevel(MedbayBlock::light)
				.noOcclusion();
		MEDBAY = Registry.register(BuiltInRegistries.BLOCK, medbayBlockKey, new MedbayBlock(medbayProps));
		ResourceKey<Item> medbayItemKey = ResourceKey.create(Registries.ITEM, medbayId);
		// Limited to one per stack, since each stack may carry its own "medbay_tier" custom data,
		// which placement reads to pick the tier.
		Item.Properties medbayItemProps = new Item.Properties().setId(medbayItemKey).useBlockDescriptionPrefix().stacksTo(1);
		MEDBAY_ITEM = Registry.register(BuiltInRegistries.ITEM, medbayItemKey,
				new BlockItem(MEDBAY, medbayItemProps));
		ResourceKey<Block> leafKey = ResourceKey.create(Registries.BLOCK,
				Identifier.fromNamespaceAndPath("jalvalix", "medbay_leaf"));
		// noLootTable means breaking a leaf block drops nothing.
		BlockBehaviour.Properties leafProps = BlockBehaviour.Properties.of()
				.setId(leafKey)
				.noLootTable()
				.noOcclusion();
		MEDBAY_LEAF = Registry.register(BuiltInRegistries.BLOCK, leafKey, new MedbayLeafBlock(leafProps));
		// Only MEDBAY is in the set, not MEDBAY_LEAF, and MedbayBlock creates the entity only in
		// its NW cell.
		ResourceKey<net.minecraft.world.level.block.entity.BlockEntityType<?>> medbayBeKey = ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, medbayId);
		MEDBAY_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, medbayBeKey,
				new net.minecraft.world.level.block.entity.BlockEntityType<>(
						MedbayBlockEntity::new,
						Set.of(MEDBAY)
				));
		MEDBAY_MENU = Registry.register(BuiltInRegistries.MENU, medbayId,
				new MenuType<>(MedbayMenu::new, FeatureFlags.DEFAULT_FLAGS));

		// ----- Reclaimer -----
		Identifier reclaimerId = Identifier.fromNamespaceAndPath("jalvalix", "reclaimer");
		ResourceKey<Block> reclaimerBlockKey = ResourceKey.create(Registries.BLOCK, reclaimerId);
		BlockBehaviour.Properties reclaimerProps = BlockBehaviour.Properties.of()
				.setId(reclaimerBlockKey)
				.strength(3.5f)
				.sound(SoundType.METAL)
				.lightLevel(ReclaimerBlock::light)
				.noOcclusion();
		// Built the same way as the other stations, with the light taken from
		// ReclaimerBlock.light.
		RECLAIMER = Registry.register(BuiltInRegistries.BLOCK, reclaimerBlockKey, new ReclaimerBlock(reclaimerProps));
		ResourceKey<Item> reclaimerItemKey = ResourceKey.create(Registries.ITEM, reclaimerId);
		Item.Properties reclaimerItemProps = new Item.Properties().setId(reclaimerItemKey).useBlockDescriptionPrefix();
		RECLAIMER_ITEM = Registry.register(BuiltInRegistries.ITEM, reclaimerItemKey,
				new BlockItem(RECLAIMER, reclaimerItemProps));
		ResourceKey<net.minecraft.world.level.block.entity.BlockEntityType<?>> reclaimerBeKey = ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, reclaimerId);
		RECLAIMER_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, reclaimerBeKey,
				new net.minecraft.world.level.block.entity.BlockEntityType<>(
						ReclaimerBlockEntity::new,
						Set.of(RECLAIMER)
				));
		// Once this returns, every public field in the class holds a registered value.
		RECLAIMER_MENU = Registry.register(BuiltInRegistries.MENU, reclaimerId,
				new MenuType<>(ReclaimerMenu::new, FeatureFlags.DEFAULT_FLAGS));
	}
}
