package net.minecraft.world.level;

/** Stand-in for Minecraft's StructureManager: the level's structures (the flat stand-in world has none). */
public class StructureManager {
}
