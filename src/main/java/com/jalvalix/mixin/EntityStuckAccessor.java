/*
 * Reads an entity's stuck speed multiplier vector.
 */
package com.jalvalix.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Entity.class)
public interface EntityStuckAccessor {
    @Accessor("stuckSpeedMultiplier")
    Vec3 jalvalix$stuckSpeedMultiplier();
}
