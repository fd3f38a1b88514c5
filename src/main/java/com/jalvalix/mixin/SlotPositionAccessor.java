/*
 * Generates a setter for Slot's y field; @Mutable lifts its final modifier so the write is
 * allowed.
 */
package com.jalvalix.mixin;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Makes a slot's Y position writable.
 */
@Mixin(Slot.class)
public interface SlotPositionAccessor {

    @Accessor("y")
    @Mutable
    void jalvalix$setY(int y);
}
