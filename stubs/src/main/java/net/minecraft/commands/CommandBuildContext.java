package net.minecraft.commands;

/** Stand-in for Minecraft's CommandBuildContext: handed to command registration; holds nothing here. */
public final class CommandBuildContext {
}
