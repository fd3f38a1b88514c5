package com.jalvalix.mixin;

import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.doom.DoomArmor;
import com.jalvalix.doom.DoomFeel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Damage to a marine is converted to DOOM units, weighed against the marine's
 * DOOM armor, and converted back.
 */
@Mixin(Player.class)
public abstract class PlayerDamageMixin {

    @ModifyVariable(method = "actuallyHurt(Lnet/minecraft/server/level/ServerLevel;"
            + "Lnet/minecraft/world/damagesource/DamageSource;F)V", at = @At("HEAD"), argsOnly = true)
    private float jalvalix$weigh(float amount, ServerLevel level, DamageSource source) {
        Player self = (Player) (Object) this;
        // With the compatibility rule on, a marine takes vanilla damage.
        if (!MarineMode.isMarine(self) || MarineRules.compatibility(level)) {
            return amount;
        }
        // Huge hits and damage that bypasses invulnerability pass untouched.
        if (amount >= 10000.0F || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return amount;
        }

        // One DOOM unit is 0.2 damage, so 3.0 damage becomes 15 units; the result returns in 0.2
        // steps.
        int doom = Math.round(amount / DoomFeel.DAMAGE_SCALE);
        return DoomArmor.absorb(self, doom) * DoomFeel.DAMAGE_SCALE;
    }
}
