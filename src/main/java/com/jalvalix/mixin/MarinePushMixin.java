package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.doom.DoomPush;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class MarinePushMixin {

    /**
     * A marine on the server is only pushed by a DoomPush thrust; every other push
     * is ignored.
     */
    @Inject(method = "push(DDD)V", at = @At("HEAD"), cancellable = true)
    private void jalvalix$onlyDoomThrust(double x, double y, double z, CallbackInfo ci) {
        // Pushes on the client and on non-marines run normally; DoomPush.active() marks when a
        // marine's push is let through.
        if ((Object) this instanceof ServerPlayer marine && !DoomPush.active() && MarineMode.isMarine(marine)) {
            ci.cancel();
        }
    }
}
