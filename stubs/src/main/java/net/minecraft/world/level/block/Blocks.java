package net.minecraft.world.level.block;

/** Stand-in for Minecraft's Blocks: the vanilla blocks the stand-in world and the project use. */

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Holds only air and stone, unlike Minecraft's Blocks, which registers every vanilla block.
 */
public final class Blocks {
	public static final Block AIR = register("air", BlockBehaviour.Properties.of().air().replaceable().noCollision().noLootTable());
	public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));

	private Blocks() {
	}

	private static Block register(String name, BlockBehaviour.Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
		return Registry.register(BuiltInRegistries.BLOCK, key, new Block(properties.setId(key)));
	}
}
