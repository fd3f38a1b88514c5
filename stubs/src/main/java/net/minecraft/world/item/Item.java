package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Stand-in for Minecraft's Item: an item kind with its default components, stack size and name key,
 * and its default use (put on, or used for a while, by its components).
 */
public class Item implements ItemLike {
	/** The item each block places (filled by BlockItem), for Block.asItem. */
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

	private final String descriptionId;
	private final Map<DataComponentType<?>, Object> components;
	private final Item craftingRemainder;

	public Item(Properties properties) {
		if (properties.id == null) {
			throw new IllegalStateException("Item id not set");
		}
		Identifier id = properties.id.identifier();
		this.descriptionId = (properties.blockPrefix ? "block." : "item.") + id.getNamespace() + "."
				+ id.getPath().replace('/', '.');
		this.components = new LinkedHashMap<>(properties.components);
		this.craftingRemainder = properties.craftingRemainder;
	}

	/**
	 * Default use: an equippable item is put on; an item with a use duration (a consumable, a
	 * shield, a spear) starts being used; anything else does nothing.
	 */
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
		if (equippable != null)
			return equippable.swapWithEquipmentSlot(stack, player, hand);
		if (getUseDuration(stack, player) <= 0)
			return InteractionResult.PASS;
		player.startUsingItem(hand);
		return InteractionResult.CONSUME;
	}

	/**
	 * How many ticks a use lasts: a consumable its consume time, a shield (BLOCKS_ATTACKS) and a
	 * spear (in the spears tag) an hour, as long as the use key is held; 0 for other items.
	 */
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		Consumable consumable = stack.get(DataComponents.CONSUMABLE);
		if (consumable != null)
			return Math.round(consumable.consumeSeconds() * 20.0F);
		return stack.has(DataComponents.BLOCKS_ATTACKS) || stack.is(ItemTags.SPEARS) ? 72000 : 0;
	}

	/** A use that lasted its whole duration: a consumable is eaten (one off the stack); what is left in the hand. */
	public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
		if (stack.has(DataComponents.CONSUMABLE))
			stack.consume(1, entity);
		return stack;
	}

	/** Default use on a block: nothing happens. */
	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.PASS;
	}

	public int getDefaultMaxStackSize() {
		Object size = components.get(DataComponents.MAX_STACK_SIZE);
		return size instanceof Integer n ? n : 1;
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	/** What is left after crafting with this item, or null. */
	public ItemStackTemplate getCraftingRemainder() {
		return craftingRemainder == null ? null : new ItemStackTemplate(craftingRemainder);
	}

	/** The item's default components, copied into every new stack. */
	public Map<DataComponentType<?>, Object> components() {
		return components;
	}

	public ItemStack getDefaultInstance() {
		return new ItemStack(this);
	}

	@Override
	public Item asItem() {
		return this;
	}

	@Override
	public String toString() {
		return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this));
	}

	/** Stand-in for Item.Properties: id, stack size, name prefix and default components. */
	public static class Properties {
		ResourceKey<Item> id;
		boolean blockPrefix;
		Item craftingRemainder;
		EntityType<?> spawnEgg;
		final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

		public Properties() {
			components.put(DataComponents.MAX_STACK_SIZE, 64);
		}

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}

		public Properties stacksTo(int size) {
			return component(DataComponents.MAX_STACK_SIZE, size);
		}

		public Properties useBlockDescriptionPrefix() {
			this.blockPrefix = true;
			return this;
		}

		public Properties food(FoodProperties food) {
			return food(food, Consumable.DEFAULT_FOOD);
		}

		public Properties food(FoodProperties food, Consumable consumable) {
			component(DataComponents.FOOD, food);
			return component(DataComponents.CONSUMABLE, consumable);
		}

		public Properties craftRemainder(Item item) {
			this.craftingRemainder = item;
			return this;
		}

		public Properties spawnEgg(EntityType<?> type) {
			this.spawnEgg = type;
			return this;
		}

		public <T> Properties component(DataComponentType<T> type, T value) {
			components.put(type, value);
			return this;
		}
	}
}
