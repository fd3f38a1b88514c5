package com.jalvalix.mixin;

import com.jalvalix.client.DoomWeaponHud;
import com.jalvalix.client.HeldItemPsprite;
import com.jalvalix.client.MarineClient;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandMixin {

    /**
     * While the weapon psprite is on screen, vanilla's first-person hands are not drawn.
     * A marine gets the held item drawn as a psprite instead.
     */
    @Inject(method = "submitHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void jalvalix$noVanillaHands(float frameInterp, PoseStack pose,
            SubmitNodeCollector collector, LocalPlayer player, int lightCoords, CallbackInfo ci) {
        // With no psprite on screen, vanilla draws the hands as usual.
        if (!DoomWeaponHud.pspriteUp()) {
            return;
        }

        if (MarineClient.localIsMarine()) {
            HeldItemPsprite.submit(frameInterp, pose, collector, player, lightCoords);
        }

        // Cancelled for every player while the psprite is up, marine or not, so vanilla hands
        // never show beneath it.
        ci.cancel();
    }
}
