/*
 * Entity helpers for weapon hits: which entities can be targeted, when an invisible bare player
 * counts as blurred, a health reading, and damage application.
 */
package com.jalvalix.doom;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;

public final class DoomShootable {
    private DoomShootable() {}

    /**
     * A target must be alive and not spectating, and must be a living entity, an end crystal or a
     * vehicle.
     */
    public static boolean shootable(Entity e) {
        return e.isAlive() && !e.isSpectator()
                && (e instanceof LivingEntity
                || e instanceof EndCrystal
                || e instanceof VehicleEntity);
    }

    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * True only for an invisible, non-glowing player with zero DoomArmor points and all four
     * armour slots empty.
     */
    public static boolean blurred(Entity e) {
        if (!(e instanceof Player p)) {
            return false;
        }
        if (!p.hasEffect(MobEffects.INVISIBILITY) || p.hasEffect(MobEffects.GLOWING)) {
            return false;
        }
        if (DoomArmor.points(p) > 0) {
            return false;
        }
        for (EquipmentSlot slot : ARMOR) {
            if (!p.getItemBySlot(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-living targets report 1.
     */
    public static float health(Entity e) {
        return e instanceof LivingEntity living ? living.getHealth() : 1F;
    }

    /**
     * A still-alive armour stand takes the same hit a second time; only the first call's result is
     * returned.
     */
    public static boolean hurt(ServerLevel level, Entity victim, DamageSource source, float amount) {
        boolean did = victim.hurtServer(level, source, amount);
        if (victim instanceof ArmorStand stand && stand.isAlive()) {
            stand.hurtServer(level, source, amount);
        }
        return did;
    }
}
