package net.minecraft.core.registries;

/**
 * Stand-in for Minecraft's BuiltInRegistries: the game's registries, real stores filled as classes
 * register (the vanilla blocks and items at once).
 */

import java.lang.invoke.MethodHandles;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
	/**
	 * BLOCK, ITEM and ENTITY_TYPE are typed as plain Registry here, while the game declares them
	 * as DefaultedRegistry.
	 */
	public static final Registry<Block> BLOCK = defaulted(Registries.BLOCK, "air");
	public static final Registry<Item> ITEM = defaulted(Registries.ITEM, "air");
	public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
	public static final Registry<EntityType<?>> ENTITY_TYPE = defaulted(Registries.ENTITY_TYPE, "pig");
	public static final Registry<MenuType<?>> MENU = new MappedRegistry<>(Registries.MENU);
	public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB);
	public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = new MappedRegistry<>(Registries.PARTICLE_TYPE);
	public static final Registry<MobEffect> MOB_EFFECT = new MappedRegistry<>(Registries.MOB_EFFECT);
	public static final Registry<Attribute> ATTRIBUTE = new MappedRegistry<>(Registries.ATTRIBUTE);
	public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE);

	static {
		// The vanilla blocks and items are in from the start (a save may name them), as after the
		// game's bootstrap.
		try {
			// This runs the static initializers of Blocks and Items when this class loads, after
			// every field above is assigned; in the game the bootstrap loads them, not this class.
			MethodHandles.lookup().ensureInitialized(Blocks.class);
			MethodHandles.lookup().ensureInitialized(Items.class);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private BuiltInRegistries() {
	}

	private static <T> Registry<T> defaulted(ResourceKey<? extends Registry<T>> key, String defaultPath) {
		return new MappedRegistry<>(key, Identifier.withDefaultNamespace(defaultPath), null);
	}
}
