/*
 * Gives read access to the container screen's position, image size and label positions, which the
 * marine plate and labels use for layout, plus a setter for the image height.
 */
package com.jalvalix.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface ContainerScreenAccessor {
    @Accessor("leftPos") int jalvalix$leftPos();

    @Accessor("topPos") int jalvalix$topPos();

    @Accessor("imageWidth") int jalvalix$imageWidth();

    @Accessor("imageHeight") @Mutable void jalvalix$setImageHeight(int height);

    @Accessor("imageHeight") int jalvalix$imageHeight();

    @Accessor("titleLabelX") int jalvalix$titleLabelX();

    @Accessor("titleLabelY") int jalvalix$titleLabelY();

    @Accessor("inventoryLabelX") int jalvalix$inventoryLabelX();

    @Accessor("inventoryLabelY") int jalvalix$inventoryLabelY();
}
