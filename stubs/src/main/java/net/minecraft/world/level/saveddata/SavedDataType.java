package net.minecraft.world.level.saveddata;

/** Stand-in for Minecraft's SavedDataType: the id of a saved data file and how to make, read and write its object. */

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

public record SavedDataType<T>(Identifier id, Supplier<T> constructor, Function<CompoundTag, T> reader,
		Function<T, CompoundTag> writer) {
}
