package net.minecraft.world.item.crafting;

/** Stand-in for Minecraft's Recipe: a recipe over some input (none are defined in the stand-in). */
public interface Recipe<T> {
}
