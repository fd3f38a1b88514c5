/*
 * Routes the player inventory's slot-choosing queries through MarineInventory when the holder is a
 * marine. Each hook runs at the head of a vanilla Inventory method. When it applies, it sets the
 * result or cancels, so the vanilla body never runs; otherwise vanilla carries on unchanged. The
 * three slot lookups are replaced only for a marine, while slot selection is vetoed wherever
 * MarineInventory.blocked says so.
 */
package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.inv.MarineInventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
public abstract class InventoryMixin {

    @Inject(method = "getFreeSlot", at = @At("HEAD"), cancellable = true)
    private void jalvalix$freeSlot(CallbackInfoReturnable<Integer> cir) {
        // At runtime the mixin instance is the Inventory itself, and the cast through Object is
        // how the target's player field is reached.
        Inventory inv = (Inventory) (Object) this;
        if (MarineMode.isMarine(inv.player)) {
            cir.setReturnValue(MarineInventory.freeSlot(inv));
        }
    }

    /**
     * Decides where a pickup may stack for a marine.
     */
    @Inject(method = "getSlotWithRemainingSpace", at = @At("HEAD"), cancellable = true)
    private void jalvalix$slotWithRemainingSpace(ItemStack incoming, CallbackInfoReturnable<Integer> cir) {
        Inventory inv = (Inventory) (Object) this;

        if (MarineMode.isMarine(inv.player)) {
            cir.setReturnValue(MarineInventory.slotWithRemainingSpace(inv, incoming));
        }
    }

    @Inject(method = "getSuitableHotbarSlot", at = @At("HEAD"), cancellable = true)
    private void jalvalix$suitableHotbarSlot(CallbackInfoReturnable<Integer> cir) {
        Inventory inv = (Inventory) (Object) this;

        if (MarineMode.isMarine(inv.player)) {
            cir.setReturnValue(MarineInventory.suitableHotbarSlot(inv));
        }
    }

    @Inject(method = "setSelectedSlot", at = @At("HEAD"), cancellable = true)
    private void jalvalix$setSelectedSlot(int slot, CallbackInfo ci) {
        Inventory inv = (Inventory) (Object) this;

        // There is no marine check here, so MarineInventory.blocked alone decides; a cancelled
        // call leaves the selected slot unchanged.
        if (MarineInventory.blocked(inv.player, slot)) {
            ci.cancel();
        }
    }
}
