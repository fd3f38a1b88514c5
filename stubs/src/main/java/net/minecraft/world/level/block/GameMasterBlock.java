package net.minecraft.world.level.block;

/** Stand-in for Minecraft's GameMasterBlock: marks blocks only operators may break or use (command blocks). */
public interface GameMasterBlock {
}
