/*
 * Drives a medkit station through a marine's hands and typed game lines: food put in its tray is
 * baked into a medikit, food that harms is refused, and a station reloaded from a save finishes
 * its bake. Each test works at its own cell and clears it in finally, so the shared world is put
 * back.
 */
package com.jalvalix.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MedkitStationTest {
	@Test
	void foodIsBakedIntoAMedikitThatSneakUseTakes() {
		var player = Hands.marineAt(1100.5, 2000.5);
		var cell = new BlockPos(1100, 64, 2003);
		try {
			Hands.place(new ItemStack(DoomBlocks.MEDKIT_STATION_ITEM), cell);
			Hands.use(cell, false);
			Hands.put(new ItemStack(Items.GOLDEN_APPLE), 0);
			// The bake wait; the reload test splits the same 201 ticks into 101 before quitting
			// and 100 after the restart.
			GameBoot.type("tick 201");
			assertTrue(player.containerMenu.getSlot(MedkitStationBlockEntity.OUTPUT).getItem().is(DoomItems.MEDIKIT));
			Hands.use(cell, true);
			assertEquals(1, ArmorStationBlockEntity.owned(player, DoomItems.MEDIKIT), "sneak-use took the pack");
		} finally {
			// A count of -1 takes every medikit, crafting grid included, so owned counts in later
			// tests start from none.
			player.getInventory().clearOrCountMatchingItems(s -> s.is(DoomItems.MEDIKIT), -1, player.inventoryMenu.getCraftSlots());
			Hands.leave(cell);
		}
	}

	@Test
	void theTrayRefusesFoodThatHarmsAndTakesFoodThatDoesNot() {
		var player = Hands.marineAt(1110.5, 2000.5);
		var cell = new BlockPos(1110, 64, 2003);
		try {
			Hands.place(new ItemStack(DoomBlocks.MEDKIT_STATION_ITEM), cell);
			Hands.use(cell, false);
			var menu = player.containerMenu;
			Hands.put(new ItemStack(Items.POISONOUS_POTATO), 0);
			assertTrue(menu.getSlot(0).getItem().isEmpty(), "poison at even odds or more is refused");
			// Drops whatever the refused put left on the cursor before the cod is put.
			menu.setCarried(ItemStack.EMPTY);
			Hands.put(new ItemStack(Items.COD), 0);
			assertTrue(menu.getSlot(0).getItem().is(Items.COD));
			menu.getSlot(0).set(ItemStack.EMPTY);
		} finally {
			Hands.leave(cell);
		}
	}

	/** A click on the middle of the slot at (x, y) of the station's screen, its 176 x 200 panel in the middle of the GUI. */
	private static String click(int x, int y) {
		// The panel's origin is (427 - 176) / 2 = 125 across and (240 - 200) / 2 = 20 down, so
		// click(44, y) lands at x 125 + 44 + 8 = 177.
		return "click " + ((427 - 176) / 2 + x + 8) + " " + ((240 - 200) / 2 + y + 8) + "\n";
	}

	@Test
	void aStationLoadedFromItsSaveFinishesThePackItWasBaking(@TempDir Path dir) throws Exception {
		// The marine's kit takes hotbar slots 0 and 1, so the apple lands in 2; slot 4 is an empty hand.
		int hotbarY = MedkitStationMenu.INVENTORY_Y + 58;
		GameBoot.start(dir, "/marine\n/setblock 0 64 3 jalvalix:medkit_station\n/give minecraft:golden_apple\nslot 4\nlook 0 25\nhold use\n"
				+ click(8 + 2 * 18, hotbarY) + click(MedkitStationMenu.TRAY_X, MedkitStationMenu.TRAY_Y) + "tick 101\nquit\n");
		// The second start in the same folder loads the save, takes the output and drops it on
		// hotbar slot 5, at x 8 + 5 * 18 = 98.
		String log = GameBoot.start(dir, "slot 4\nlook 0 25\nhold use\ntick 100\n"
				+ click(MedkitStationMenu.OUTPUT_X, MedkitStationMenu.OUTPUT_Y) + click(8 + 5 * 18, hotbarY) + "quit\n");
		assertTrue(log.contains("inventory Player 5: empty -> 1 jalvalix:medikit"), log);
	}
}
