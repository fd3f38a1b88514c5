package com.jalvalix.block;

import com.jalvalix.GameBoot;
import com.jalvalix.MarineMode;
import com.jalvalix.Scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The host player's hands on the stations, as the server gets them from the client: a marine
 * (by /marine, put back afterwards), an item placed on the floor, a block used by the use and
 * sneak keys, a slot clicked.
 */
final class Hands {
	private static boolean madeMarine;

	private Hands() {
	}

	/** The host player as a marine standing at (x, 64, z), facing south. */
	static ServerPlayer marineAt(double x, double z) {
		var host = GameBoot.host();
		if (!MarineMode.isMarine(host.player)) {
			GameBoot.type("/marine");
			madeMarine = true;
		}
		GameBoot.type("/tp " + x + " 64 " + z + " 0 0");
		return host.player;
	}

	/** Clears the blocks of the scene and what lies there, and ends the marine the scene began. */
	static void leave(BlockPos... cells) {
		var player = GameBoot.host().player;
		if (player.containerMenu != player.inventoryMenu)
			player.closeContainer();
		Scene.clear(cells);
		if (madeMarine)
			GameBoot.type("/marine");
		madeMarine = false;
	}

	/** Uses the stack on the top of the floor block under the cell: places a station item there. */
	static InteractionResult place(ItemStack stack, BlockPos cell) {
		return use(stack, cell.below());
	}

	/**
	 * Uses the block at the cell with an empty hand, sneaking or not, as the start's lines do: the
	 * open screen closed, an empty hotbar slot picked, a look at the cell and use held (with sneak).
	 */
	static void use(BlockPos cell, boolean sneak) {
		var host = GameBoot.host();
		if (host.client.minecraft.gui.screen() != null)
			GameBoot.type("key escape");
		GameBoot.type("tick");
		var inventory = host.player.getInventory();
		int was = inventory.getSelectedSlot();
		int free = freeSlot(inventory);
		Vec3 to = new Vec3(cell.getX() + 0.5, cell.getY() + 0.1, cell.getZ() + 0.5)
				.subtract(host.client.minecraft.player.getEyePosition());
		double yaw = -Math.toDegrees(Math.atan2(to.x, to.z)), pitch = -Math.toDegrees(Math.atan2(to.y, to.horizontalDistance()));
		GameBoot.type("slot " + free, "look " + yaw + " " + pitch, sneak ? "hold sneak use" : "hold use", "tick", "slot " + was);
	}

	/** A click on the top face of the block at pos, holding the stack in a free hotbar slot. */
	private static InteractionResult use(ItemStack stack, BlockPos pos) {
		var player = GameBoot.host().player;
		var inventory = player.getInventory();
		int was = inventory.getSelectedSlot();
		int free = freeSlot(inventory);
		inventory.setItem(free, stack);
		inventory.setSelectedSlot(free);
		try {
			var hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false);
			return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND, hit);
		} finally {
			inventory.setSelectedSlot(was);
		}
	}

	/** The first empty slot of the inventory. */
	private static int freeSlot(Inventory inventory) {
		int free = 0;
		while (!inventory.getItem(free).isEmpty())
			free++;
		return free;
	}

	/** Puts the stack down on a slot of the open menu, as a click with it carried. */
	static void put(ItemStack stack, int slot) {
		var player = GameBoot.host().player;
		player.containerMenu.setCarried(stack);
		player.containerMenu.clicked(slot, 0, ContainerInput.PICKUP, player);
	}
}
