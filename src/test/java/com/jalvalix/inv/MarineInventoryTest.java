/*
 * Checks how marine mode lays out the player inventory. Items in the ninth hotbar cell or in ammo
 * wells are moved out when the player becomes a marine, and again by a periodic reconcile. Menu
 * clicks refuse the blocked cell and any well of another ammo type. Each test makes a marine with
 * Scene.player at its own z and unmakes it afterwards, and tests that grant the backpack drop it
 * again with onDeath.
 */
package com.jalvalix.inv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.Scene;
import com.jalvalix.mixin.ContainerScreenAccessor;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class MarineInventoryTest {
	/** Menu slot of the ninth hotbar cell and of the first ammo well in the player's inventory menu. */
	private static final int NINTH = 44, WELL = 27;

	/** Puts the stack down on the menu slot; what stays on the cursor. */
	static ItemStack put(ServerPlayer marine, int slot, ItemStack stack) {
		// Acts as a left click with the stack on the cursor: a PICKUP click with button 0 places
		// what the slot accepts, and whatever stays carried is the refused part. The cursor is
		// emptied afterwards so the next call starts clean.
		var menu = marine.inventoryMenu;
		menu.setCarried(stack);
		menu.clicked(slot, 0, ContainerInput.PICKUP, marine);
		ItemStack left = menu.getCarried();
		menu.setCarried(ItemStack.EMPTY);
		return left;
	}

	@Test
	void becomingAMarineMovesWhatLiesOutsideTheLayout() {
		ServerPlayer player = Scene.player(1200.5, 0.5, false);
		var inv = player.getInventory();
		inv.setItem(8, new ItemStack(DoomItems.SHOTGUN));
		inv.setSelectedSlot(8);
		inv.setItem(27, new ItemStack(DoomItems.SHELL, 4));
		GameBoot.type("/marine");
		assertTrue(inv.getItem(8).isEmpty() && inv.getItem(27).isEmpty());
		assertEquals(0, inv.getSelectedSlot());
		assertTrue(inv.contains(new ItemStack(DoomItems.SHOTGUN)) && inv.contains(new ItemStack(DoomItems.SHELL)));

		inv.setItem(8, new ItemStack(DoomItems.CHAINGUN));
		// Twenty ticks are enough for the reconcile named in the message to move the chaingun out
		// of cell 8.
		GameBoot.type("tick 20");
		assertTrue(inv.getItem(8).isEmpty() && inv.contains(new ItemStack(DoomItems.CHAINGUN)), "the once-a-second reconcile");
		Scene.player(1200.5, 0.5, false);
	}

	@Test
	void aBlockedCellOrAnotherLanesWellRefusesWhatIsPutIntoIt() {
		ServerPlayer marine = Scene.player(1200.5, 20.5, true);
		assertEquals(1, put(marine, NINTH, new ItemStack(DoomItems.SHOTGUN)).getCount());
		assertEquals(8, put(marine, WELL, new ItemStack(DoomItems.BULLET, 8)).getCount(), "no wells without the backpack");
		Scene.backpack(marine);
		assertEquals(4, put(marine, WELL, new ItemStack(DoomItems.SHELL, 4)).getCount());
		assertTrue(put(marine, WELL, new ItemStack(DoomItems.BULLET, 8)).isEmpty());
		assertEquals(8, marine.getInventory().getItem(27).getCount());
		MarineBackpack.onDeath(marine);
		Scene.player(1200.5, 20.5, false);
	}

	@Test
	void aMarinesItemsSkipTheNinthCellAndAmmoHomesToItsWell() {
		ServerPlayer marine = Scene.player(1200.5, 40.5, true);
		var inv = marine.getInventory();
		for (int i = 0; i < 8; i++)
			inv.setItem(i, new ItemStack(DoomItems.STIMPACK));
		GameBoot.type("/give jalvalix:shotgun");
		assertTrue(inv.getItem(8).isEmpty());
		assertEquals(DoomItems.SHOTGUN, inv.getItem(9).getItem());
		inv.setSelectedSlot(8);
		assertEquals(0, inv.getSelectedSlot());

		Scene.backpack(marine);
		GameBoot.type("/give jalvalix:bullet 10");
		assertEquals(10, inv.getItem(27).getCount());
		inv.setItem(0, new ItemStack(DoomItems.SHELL, 4));
		// Opens the inventory screen with the key and lets a tick pass so the screen exists before
		// its slots are read.
		GameBoot.type("key e", "tick");
		var screen = (AbstractContainerScreen<?>) GameBoot.host().client.minecraft.gui.screen();
		// Menu slot 36 is the first hotbar cell, inventory slot 0, where the shells were put.
		Slot first = screen.getMenu().getSlot(36);
		var panel = (ContainerScreenAccessor) screen;
		// Slot positions are relative to the panel, so the panel's left and top are added, plus 8
		// to reach the middle of the 16-pixel cell.
		GameBoot.type("click " + (panel.jalvalix$leftPos() + first.x + 8) + " " + (panel.jalvalix$topPos() + first.y + 8) + " shift",
				"key escape");
		assertEquals(4, inv.getItem(30).getCount(), "shift-click homes to the first shell well");
		MarineBackpack.onDeath(marine);
		Scene.player(1200.5, 40.5, false);
	}
}
