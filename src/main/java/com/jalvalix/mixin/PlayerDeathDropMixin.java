package com.jalvalix.mixin;

import com.jalvalix.MarineMode;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerDeathDropMixin {

    /**
     * A dying marine's pistol is taken before the equipment drops, and the kit is handed out again
     * on respawn.
     */
    @Inject(method = "dropEquipment(Lnet/minecraft/server/level/ServerLevel;)V", at = @At("HEAD"))
    private void jalvalix$takePistol(ServerLevel level, CallbackInfo ci) {
        MarineMode.onDeathDrop((Player) (Object) this, level);
    }
}
