package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.entity.DoomPickup;
import com.jalvalix.entity.DoomPickups;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marines drop THINGS.
 *
 * <p>When DOOM items are on, a stack a marine drops is turned into DOOM pickups
 * and the vanilla item entity is never made. A stack that yields no pickups
 * drops as usual.
 */
@Mixin(LivingEntity.class)
public abstract class LivingDropMixin {

    @Inject(method = "drop(Lnet/minecraft/world/item/ItemStack;ZZ)Lnet/minecraft/world/entity/item/ItemEntity;",
            at = @At("HEAD"), cancellable = true)
    private void jalvalix$dropAsThing(ItemStack stack, boolean throwRandomly, boolean retainOwnership,
            CallbackInfoReturnable<ItemEntity> cir) {
        // Only a server-side marine dropping a non-empty stack is converted; anything else falls
        // through to the vanilla drop.
        if (!((Object) this instanceof ServerPlayer marine) || stack.isEmpty()
                || !MarineMode.isMarine(marine)) {
            return;
        }

        if (!(marine.level() instanceof ServerLevel server) || !MarineRules.doomItems(server)) {
            return;
        }

        List<DoomPickup> things = DoomPickups.fromStack(server, marine, stack);
        // A stack that yields no pickups goes on to the vanilla drop.
        if (things.isEmpty()) {
            return;
        }

        things.forEach(server::addFreshEntity);
        // Emptying the stack uses it up, since its contents now exist as the spawned pickups.
        stack.setCount(0);
        // Callers get null in place of an ItemEntity, because none was made.
        cir.setReturnValue(null);
    }
}
