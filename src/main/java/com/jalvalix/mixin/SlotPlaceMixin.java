/*
 * Refuses placement into a slot before vanilla's check runs, whenever MarineInventory reports the
 * slot's container cell blocked or the stack wrong for that cell; in every other case vanilla's
 * mayPlace decides as usual.
 */
package com.jalvalix.mixin;

import com.jalvalix.inv.MarineInventory;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public abstract class SlotPlaceMixin {

    /**
     * The container the slot reads from, which MarineInventory judges together with the index
     * below.
     */
    @Final @Shadow public Container container;

    @Shadow
    public abstract int getContainerSlot();

    /**
     * A marine's blocked cell takes nothing, and an ammo well takes only its own lane's ammo.
     */
    @Inject(method = "mayPlace(Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void jalvalix$marineCells(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // The index here is the cell within the container, not the menu's slot number.
        if (MarineInventory.blockedIn(container, getContainerSlot())
                || MarineInventory.refusesIn(container, getContainerSlot(), stack)) {
            // Setting a value at HEAD cancels the call, so vanilla's own checks are skipped.
            cir.setReturnValue(false);
        }
    }
}
