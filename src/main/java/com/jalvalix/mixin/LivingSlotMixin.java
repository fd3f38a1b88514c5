/*
 * Keeps marines out of armor while the compatibility rule is off. One hook makes canUseSlot answer
 * false for armor slots. The other catches numeric slot access and hands back armor slots that
 * only accept an empty stack. Non-players, non-marines and worlds with the compatibility rule on
 * all fall through to vanilla.
 */
package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A marine has no armor to wear, unless the compatibility rule is on: armor slots
 * report that they cannot be used.
 */
@Mixin(LivingEntity.class)
public abstract class LivingSlotMixin {

    @Inject(method = "canUseSlot(Lnet/minecraft/world/entity/EquipmentSlot;)Z", at = @At("HEAD"), cancellable = true)
    private void jalvalix$noArmorSlots(EquipmentSlot slot, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;

        // Non-armor slots are never touched, so hands and other equipment behave as in vanilla.
        if (slot.isArmor() && entity instanceof Player player && MarineMode.isMarine(player) && !MarineRules.compatibility(player.level())) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Armor slots reached by number (100 + slot index) only accept an empty stack
     * for a marine.
     */
    @Inject(method = "getSlot(I)Lnet/minecraft/world/entity/SlotAccess;", at = @At("HEAD"), cancellable = true)
    private void jalvalix$noArmorSlotAccess(int slot, CallbackInfoReturnable<SlotAccess> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;

        // Every number reaches this loop, and only a match against an armor slot's 100-based
        // number is overridden; anything else goes on to vanilla.
        if (entity instanceof Player player && MarineMode.isMarine(player) && !MarineRules.compatibility(player.level())) {
            for (EquipmentSlot choice : new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
                // Example: if FEET has index 0, slot 100 maps to FEET, and a number that matches
                // none of the four leaves cir untouched.
                if (slot == 100 + choice.getIndex()) {
                    // The ItemStack::isEmpty filter lets the slot be cleared but refuses any
                    // non-empty stack; the return ends the search at the first match.
                    cir.setReturnValue(SlotAccess.forEquipmentSlot(entity, choice, ItemStack::isEmpty));
                    return;
                }
            }
        }
    }
}
