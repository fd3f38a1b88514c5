/*
 * Applies the same sealed-swap refusal to the creative screen through its own slotClicked, testing
 * only SWAP clicks and the button number against the local player's blocked buttons.
 */
package com.jalvalix.mixin;

import com.jalvalix.inv.MarineInventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeScreenSwapMixin {
    @Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true)
    private void jalvalix$refuseSealedCreativeSwap(Slot slot, int slotId, int buttonNum,
                                                   ContainerInput containerInput, CallbackInfo ci) {
        if (containerInput != ContainerInput.SWAP) return;
        Player player = Minecraft.getInstance().player;
        // Same test as the base container screen hook: with no player, the click goes through.
        if (player != null && MarineInventory.blockedSwapButton(player, buttonNum)) ci.cancel();
    }
}
