package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemLike: anything that stands for an item (items, blocks). */
public interface ItemLike {
	Item asItem();
}
