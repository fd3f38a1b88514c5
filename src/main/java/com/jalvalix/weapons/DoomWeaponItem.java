package com.jalvalix.weapons;

import com.jalvalix.MarineMode;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item carrying a {@link WeaponSpec}, resolved from the holder's main hand (marines only). */
public class DoomWeaponItem extends Item {

    public final WeaponSpec spec;

    public DoomWeaponItem(Properties properties, WeaponSpec spec) {
        super(properties);
        this.spec = spec;
    }

    /** The weapon held by a marine, or null. */
    public static WeaponSpec held(LivingEntity entity) {
        ItemStack stack = entity.getMainHandItem();
        // The item check runs before the marine check, so a non-marine holding a weapon item still
        // gets null.
        if (stack.getItem() instanceof DoomWeaponItem w && MarineMode.isMarine(entity)) {
            return w.spec;
        }
        return null;
    }

    /** Held weapon, else fists for any marine. */
    public static WeaponSpec heldOrFist(Player player) {
        WeaponSpec spec = held(player);
        // Non-marines still get null here, so callers must handle null.
        if (spec == null && MarineMode.isMarine(player)) {
            return WeaponSpec.FIST;
        }
        return spec;
    }
}
