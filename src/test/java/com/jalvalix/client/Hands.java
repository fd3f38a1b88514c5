package com.jalvalix.client;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.MarineMode;
import com.jalvalix.Scene;
import com.jalvalix.mixin.ContainerScreenAccessor;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;

import standin.Host;

/**
 * The player's hands on the client as the start's typed lines move them: standing somewhere,
 * placing and using a station, clicking on the open screen; and the scene put back afterwards.
 */
final class Hands {
	static final Host host = GameBoot.host();
	private static Boolean wasMarine;

	private Hands() {
	}

	/** Marine or not, remembering what the player was for leave(). */
	static void marine(boolean on) {
		if (wasMarine == null)
			wasMarine = MarineMode.isMarine(host.player);
		if (MarineMode.isMarine(host.player) != on)
			GameBoot.type("/marine");
	}

	/** The player at (x, 64, z) facing south, looking at the floor block ahead of him. */
	static void stand(double x, double z) {
		GameBoot.type("/tp " + x + " 64 " + z + " 0 60", "tick", "look 0 60");
	}

	/** Gives the item, picks its hotbar slot and holds use: a station is placed where he looks. */
	static void place(String item) {
		GameBoot.type("/give jalvalix:" + item, "tick");
		pick(BuiltInRegistries.ITEM.getValue(Identifier.parse("jalvalix:" + item)));
		GameBoot.type("hold use");
	}

	/** A marine's pistol, given again where another scene took his kit, and ten more bullets. */
	static void arm() {
		if (!host.player.getInventory().contains(s -> s.is(DoomItems.PISTOL)))
			GameBoot.type("/give jalvalix:pistol");
		GameBoot.type("/give jalvalix:bullet 10", "tick");
	}

	/** Picks the hotbar slot holding the item. */
	static void pick(Item item) {
		for (int slot = 0; slot < 9; slot++)
			if (host.player.getInventory().getItem(slot).is(item))
				GameBoot.type("slot " + slot);
	}

	static Screen screen() {
		return host.client.minecraft.gui.screen();
	}

	/** A click at a point of the open container screen's panel. */
	static void click(int x, int y) {
		click(x, y, "");
	}

	/** A click at a point of the panel, the line ending in the modifier given (" shift" or ""). */
	private static void click(int x, int y, String modifier) {
		var panel = (ContainerScreenAccessor) screen();
		GameBoot.type("click " + (panel.jalvalix$leftPos() + x) + " " + (panel.jalvalix$topPos() + y) + modifier);
	}

	/** A click on the middle of a slot of the open container screen. */
	static void click(Slot slot) {
		click(slot.x + 8, slot.y + 8);
	}

	/** A shift-click on the middle of a slot of the open container screen. */
	static void shiftClick(Slot slot) {
		click(slot.x + 8, slot.y + 8, " shift");
	}

	/** The open screen's slot of the player's inventory holding that item. */
	static Slot slotOf(Item item) {
		for (Slot slot : ((AbstractContainerScreen<?>) screen()).getMenu().slots)
			if (slot.container instanceof Inventory && slot.getItem().is(item))
				return slot;
		throw new AssertionError("no " + item + " in the inventory");
	}

	/** Closes the screen, clears the cells and what lies there, and ends the marine he was not. */
	static void leave(BlockPos... cells) {
		if (screen() != null)
			GameBoot.type("key escape");
		Scene.clear(cells);
		if (wasMarine != null && MarineMode.isMarine(host.player) != wasMarine)
			GameBoot.type("/marine");
		wasMarine = null;
		GameBoot.type("tick");
	}
}
