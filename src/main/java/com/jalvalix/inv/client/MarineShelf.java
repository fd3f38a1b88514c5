/*
 * Thin client-side view of MarineInventory's ammo row: a slot range test, the ammo kind for each
 * slot, and whether the row is typed or sealed. The row counts as sealed only when it is typed and
 * its first slot is blocked for the player.
 */
package com.jalvalix.inv.client;

import com.jalvalix.inv.MarineInventory;
import com.jalvalix.weapons.WeaponSpec;

import net.minecraft.world.entity.player.Player;

public final class MarineShelf {
    public static final int ROW_START = MarineInventory.AMMO_ROW_START;

    private MarineShelf() {}

    public static boolean inRow(int containerSlot) {
        return MarineInventory.isAmmoRow(containerSlot);
    }

    public static WeaponSpec.Ammo kindOf(int containerSlot) {
        return MarineInventory.ammoRowType(containerSlot);
    }

    public static boolean typed(Player player) {
        return MarineInventory.rowTyped(player);
    }

    public static boolean sealed(Player player) {
        return typed(player) && MarineInventory.blocked(player, ROW_START);
    }
}
