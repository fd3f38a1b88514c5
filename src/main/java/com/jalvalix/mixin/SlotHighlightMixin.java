/*
 * Swaps vanilla's hovered-slot highlight for a ring on screens where MarineSealedPlate.amberHover
 * returns true. The back-layer hook cancels vanilla and paints the ring behind the item. The
 * front-layer hook cancels vanilla's overlay so nothing covers the item. Both hooks ask the same
 * predicate, so a screen gets either both replacements or neither.
 */
package com.jalvalix.mixin;

import com.jalvalix.client.MarineScreenPaint;
import com.jalvalix.inv.client.MarineSealedPlate;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Where MarineSealedPlate asks for it, the vanilla slot highlight is replaced by
 * the mod's own ring behind the hovered slot, and nothing is drawn over the item.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class SlotHighlightMixin {

    /**
     * Shadowed vanilla field holding the slot under the mouse, or null when there is none.
     */
    @Shadow
    protected Slot hoveredSlot;

    @Inject(method = "extractSlotHighlightBack", at = @At("HEAD"), cancellable = true)
    private void jalvalix$amberRing(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (!MarineSealedPlate.amberHover((AbstractContainerScreen<?>) (Object) this)) {
            return;
        }

        // Cancelling comes before the null check, so vanilla's back highlight is suppressed even
        // when no slot is hovered.
        ci.cancel();

        if (hoveredSlot != null && hoveredSlot.isHighlightable()) {
            // With a paint origin of 0,0 the slot's coordinates are used as given; the minus 2
            // puts the ring's corner two pixels up and left of the slot.
            new MarineScreenPaint(graphics, 0, 0).ring(hoveredSlot.x - 2, hoveredSlot.y - 2);
        }
    }

    @Inject(method = "extractSlotHighlightFront", at = @At("HEAD"), cancellable = true)
    private void jalvalix$nothingOverTheItem(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (MarineSealedPlate.amberHover((AbstractContainerScreen<?>) (Object) this)) {
            ci.cancel();
        }
    }
}
