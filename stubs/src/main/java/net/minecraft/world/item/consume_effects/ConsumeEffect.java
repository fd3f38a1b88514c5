package net.minecraft.world.item.consume_effects;

/** Stand-in for Minecraft's ConsumeEffect: something that happens when an item is eaten. */
public interface ConsumeEffect {
}
