/*
 * Wraps moveItemStackTo with two hooks that share two per-menu flags. The HEAD hook asks
 * MarineInventory for well indices and calls moveItemStackTo again once per well. It sets
 * jalvalix$homing first, so those nested calls skip both hooks. The RETURN hook of the outer call
 * then turns a false result into true if the well pass moved anything.
 */
package com.jalvalix.mixin;

import com.jalvalix.inv.MarineInventory;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Quick-move sends a stack to its own wells first, one well at a time; whatever is
 * left goes through the vanilla move. If anything landed in a well, the move counts
 * as successful even when the vanilla part moved nothing.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class QuickMoveHomingMixin {

    private static final String MOVE =
            "moveItemStackTo(Lnet/minecraft/world/item/ItemStack;IIZ)Z";

    @Shadow
    protected abstract boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse);

    /**
     * True only while the nested per-well calls run, so the hooks do not recurse into themselves.
     */
    @Unique private boolean jalvalix$homing;
    /**
     * Carries the well pass's outcome from the HEAD hook to the RETURN hook of the same outer
     * call.
     */
    @Unique private boolean jalvalix$homed;

    @Inject(method = MOVE, at = @At("HEAD"), cancellable = true)
    private void jalvalix$wellsFirst(ItemStack source, int start, int end, boolean reverse,
            CallbackInfoReturnable<Boolean> cir) {
        if (jalvalix$homing) {
            return;
        }

        int[] wells = MarineInventory.homingWells(
                (AbstractContainerMenu) (Object) this, source, start, end);
        if (wells.length == 0) {
            return;
        }

        jalvalix$homing = true;
        boolean landed = false;

        try {
            for (int wanted : wells) {
                // Each call covers one slot, the range from wanted to wanted+1, never reversed; |=
                // keeps landed true once any well took items. Example: wells {3, 7} give two
                // calls, over 3..4 and 7..8.
                landed |= moveItemStackTo(source, wanted, wanted + 1, false);
            }
        } finally {
            // The finally clears the guard even if a move throws; a stuck guard would make this
            // menu skip homing from then on.
            jalvalix$homing = false;
        }

        jalvalix$homed = landed;

        // A stack fully placed in wells ends the move here with true, so neither vanilla's body
        // nor the RETURN hook runs, and the flag is cleared instead of left stale.
        if (source.isEmpty()) {
            jalvalix$homed = false;

            cir.setReturnValue(true);
        }
    }

    @Inject(method = MOVE, at = @At("RETURN"), cancellable = true)
    private void jalvalix$homedCounts(ItemStack source, int start, int end, boolean reverse,
            CallbackInfoReturnable<Boolean> cir) {
        if (jalvalix$homing || !jalvalix$homed) {
            return;
        }

        jalvalix$homed = false;

        // Only a false vanilla result is upgraded; a true one is left as it is.
        if (!cir.getReturnValueZ()) {
            cir.setReturnValue(true);
        }
    }
}
