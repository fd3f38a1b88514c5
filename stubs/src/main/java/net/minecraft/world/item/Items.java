/*
 * Registers a small subset of the vanilla items as plain Items. In the game, amethyst_block,
 * dead_bush, kelp, seagrass, spore_blossom, string and wheat_seeds are block items that place
 * blocks.
 */
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Stand-in for Minecraft's Items: the vanilla items the project names, each its own Item registered
 * under minecraft:&lt;name&gt;; foods carry their food and consumable components, chestplates their
 * equippable one, the shield its blocks-attacks one; the iron spear is in the spears tag.
 */
public final class Items {
	public static final Item AIR = register("air", new Item.Properties());
	public static final Item AMETHYST_BLOCK = register("amethyst_block", new Item.Properties().useBlockDescriptionPrefix());
	public static final Item ARMADILLO_SCUTE = register("armadillo_scute", new Item.Properties());
	public static final Item ARROW = register("arrow", new Item.Properties());
	public static final Item BONE = register("bone", new Item.Properties());
	public static final Item BONE_MEAL = register("bone_meal", new Item.Properties());
	public static final Item DEAD_BUSH = register("dead_bush", new Item.Properties().useBlockDescriptionPrefix());
	/**
	 * The game's chestplates also have durability and armour attribute modifiers; here only the
	 * chest slot and a stack size of one are set.
	 */
	public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item.Properties().stacksTo(1)
			.component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST)));
	public static final Item EGG = register("egg", new Item.Properties().stacksTo(16));
	public static final Item FEATHER = register("feather", new Item.Properties());
	public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", new Item.Properties());
	public static final Item GLOW_INK_SAC = register("glow_ink_sac", new Item.Properties());
	public static final Item HONEYCOMB = register("honeycomb", new Item.Properties());
	public static final Item INK_SAC = register("ink_sac", new Item.Properties());
	public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item.Properties().stacksTo(1)
			.component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST)));
	public static final Item IRON_SPEAR = register("iron_spear", new Item.Properties().stacksTo(1));
	public static final Item KELP = register("kelp", new Item.Properties().useBlockDescriptionPrefix());
	public static final Item LEATHER = register("leather", new Item.Properties());
	public static final Item NAUTILUS_SHELL = register("nautilus_shell", new Item.Properties());
	public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
	public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", new Item.Properties());
	public static final Item RABBIT_HIDE = register("rabbit_hide", new Item.Properties());
	public static final Item SEAGRASS = register("seagrass", new Item.Properties().useBlockDescriptionPrefix());
	/**
	 * The game's shield also has durability, and its blocks-attacks component has further fields
	 * such as damage reductions and block sounds; here only these two values are set.
	 */
	public static final Item SHIELD = register("shield", new Item.Properties().stacksTo(1)
			.component(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(0.25F, 1.0F)));
	public static final Item SLIME_BALL = register("slime_ball", new Item.Properties());
	public static final Item SPORE_BLOSSOM = register("spore_blossom", new Item.Properties().useBlockDescriptionPrefix());
	public static final Item STRING = register("string", new Item.Properties());
	public static final Item TURTLE_SCUTE = register("turtle_scute", new Item.Properties());
	public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item.Properties());
	public static final Item COD = register("cod", new Item.Properties()
			.food(FoodProperties.of(2, 0.1F, false),
					Consumable.DEFAULT_FOOD));
	public static final Item SALMON = register("salmon", new Item.Properties()
			.food(FoodProperties.of(2, 0.1F, false),
					Consumable.DEFAULT_FOOD));
	public static final Item TROPICAL_FISH = register("tropical_fish", new Item.Properties()
			.food(FoodProperties.of(1, 0.1F, false),
					Consumable.DEFAULT_FOOD));
	public static final Item PUFFERFISH = register("pufferfish", new Item.Properties()
			.food(FoodProperties.of(1, 0.1F, false),
					Consumable.food(new ApplyStatusEffectsConsumeEffect(List.of(
					new MobEffectInstance(MobEffects.POISON, 1200, 1), new MobEffectInstance(MobEffects.HUNGER, 300, 2),
					new MobEffectInstance(MobEffects.NAUSEA, 300, 0)), 1.0F))));
	public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties()
			.food(FoodProperties.of(4, 0.1F, false),
					Consumable.food(
					new ApplyStatusEffectsConsumeEffect(new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.8F))));
	public static final Item SPIDER_EYE = register("spider_eye", new Item.Properties()
			.food(FoodProperties.of(2, 0.8F, false),
					Consumable.food(
					new ApplyStatusEffectsConsumeEffect(new MobEffectInstance(MobEffects.POISON, 100, 0), 1.0F))));
	public static final Item POISONOUS_POTATO = register("poisonous_potato", new Item.Properties()
			.food(FoodProperties.of(2, 0.3F, false),
					Consumable.food(
					new ApplyStatusEffectsConsumeEffect(new MobEffectInstance(MobEffects.POISON, 100, 0), 0.6F))));
	public static final Item GOLDEN_APPLE = register("golden_apple", new Item.Properties()
			.food(FoodProperties.of(4, 1.2F, true),
					Consumable.food(new ApplyStatusEffectsConsumeEffect(List.of(
					new MobEffectInstance(MobEffects.REGENERATION, 100, 1),
					new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0)), 1.0F))));
	public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item.Properties()
			.food(FoodProperties.of(4, 1.2F, true),
					Consumable.food(new ApplyStatusEffectsConsumeEffect(List.of(
					new MobEffectInstance(MobEffects.REGENERATION, 400, 1),
					new MobEffectInstance(MobEffects.RESISTANCE, 6000, 0),
					new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 6000, 0),
					new MobEffectInstance(MobEffects.ABSORPTION, 2400, 3)), 1.0F))));

	private Items() {
	}

	private static Item register(String name, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
		return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
	}
}
