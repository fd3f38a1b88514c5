/*
 * Tests the armour station's green batch. With a chestplate and four sulfur dust, the button
 * starts it and takes the dust, and after 200 ticks on the fast clock a green armour pickup lies
 * at the station. With only three dust, the batch is refused and nothing is taken.
 */
package com.jalvalix.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.entity.DoomPickup;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ArmorStationTest {
	@Test
	void aPaidBatchPrintsAndDispensesAGreenPlate() {
		var player = Hands.marineAt(1000.5, 2000.5);
		var cell = new BlockPos(1000, 64, 2003);
		try {
			assertEquals(InteractionResult.SUCCESS, Hands.place(new ItemStack(DoomBlocks.ARMOR_STATION_ITEM), cell));
			// Uses the station with an empty hand so that its menu is open for the button click.
			Hands.use(cell, false);
			GameBoot.type("/give minecraft:iron_chestplate", "/give jalvalix:sulfur_dust 4", "/marine station fast");
			assertTrue(player.containerMenu.clickMenuButton(player, ArmorStationMenu.BUTTON_GREEN), "the batch started");
			assertEquals(0, ArmorStationBlockEntity.owned(player, DoomItems.SULFUR_DUST), "the price was taken");
			// The fast station clock is 200 ticks per charge, so 200 ticks are enough for the
			// batch.
			GameBoot.type("tick 200");
			var plates = player.level().getEntitiesOfClass(DoomPickup.class, new AABB(cell));
			assertEquals(DoomPickup.Kind.GREEN_ARMOR, plates.getFirst().kind());
		} finally {
			GameBoot.type("/marine station normal");
			Hands.leave(cell);
		}
	}

	@Test
	void aBatchShortOfItsPriceIsRefusedAndTakesNothing() {
		var player = Hands.marineAt(1010.5, 2000.5);
		var cell = new BlockPos(1010, 64, 2003);
		try {
			Hands.place(new ItemStack(DoomBlocks.ARMOR_STATION_ITEM), cell);
			Hands.use(cell, false);
			GameBoot.type("/give minecraft:iron_chestplate", "/give jalvalix:sulfur_dust 3");
			assertFalse(player.containerMenu.clickMenuButton(player, ArmorStationMenu.BUTTON_GREEN));
			// Both the chestplate and all three dust are still owned after the refusal.
			assertEquals(1, ArmorStationBlockEntity.owned(player, Items.IRON_CHESTPLATE));
			assertEquals(3, ArmorStationBlockEntity.owned(player, DoomItems.SULFUR_DUST));
		} finally {
			// A limit of -1 removes every matching stack, so the items left after the refusal do
			// not reach later tests.
			player.getInventory().clearOrCountMatchingItems(s -> s.is(Items.IRON_CHESTPLATE) || s.is(DoomItems.SULFUR_DUST),
					-1, player.inventoryMenu.getCraftSlots());
			Hands.leave(cell);
		}
	}
}
