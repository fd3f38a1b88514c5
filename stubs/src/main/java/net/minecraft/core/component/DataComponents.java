package net.minecraft.core.component;

/** Stand-in for Minecraft's DataComponents: the item stack components the project and the item stand-ins read. */

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
	public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT);
	public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
	public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT);
	/**
	 * The game saves these five components with codecs; here each gets a null codec, so codec()
	 * reports it as not saved.
	 */
	public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", null);
	public static final DataComponentType<FoodProperties> FOOD = register("food", null);
	public static final DataComponentType<Consumable> CONSUMABLE = register("consumable", null);
	public static final DataComponentType<BlocksAttacks> BLOCKS_ATTACKS = register("blocks_attacks", null);
	public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", null);

	private DataComponents() {
	}

	private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
				DataComponentType.<T>builder().persistent(codec).build());
	}
}
