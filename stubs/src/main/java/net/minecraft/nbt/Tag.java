package net.minecraft.nbt;

/** Stand-in for Minecraft's Tag: one value in an NBT tree. */
public interface Tag {
	Tag copy();
}
