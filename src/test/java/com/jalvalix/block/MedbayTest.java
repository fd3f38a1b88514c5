/*
 * Tests the four-cell medbay pad. It covers placement from one click, doors that open near a
 * marine, healing on the pad capped at full health, and a netherite upgrade through its menu. It
 * also checks that breaking and replacing the pad as one item keeps its tier, how a shift-clicked
 * stack of ingots is split, and that placement is refused when a cell is blocked.
 */
package com.jalvalix.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class MedbayTest {
	@Test
	void aPlacedMedbayOpensHealsAMarineOnItsPadTakesNetheriteAndBreaksWhole() {
		var player = Hands.marineAt(1200.5, 2000.5);
		// Facing south, the click at x 1200 becomes the NE cell of a pad spanning x 1199-1200, z 2002-2003.
		var nw = new BlockPos(1199, 64, 2002);
		BlockPos[] cells = {nw, nw.east(), nw.south(), nw.south().east()};
		var level = player.level();
		try {
			Hands.place(new ItemStack(DoomBlocks.MEDBAY_ITEM), nw.east());
			for (BlockPos cell : cells)
				assertTrue(level.getBlockState(cell).is(DoomBlocks.MEDBAY), cell + " is part of the pad");
			GameBoot.type("tick");
			// Checked after a tick, so the pad has had a tick to see the marine.
			assertTrue(level.getBlockState(nw).getValue(MedbayBlock.OPEN), "the doors open for a marine near");

			// The point x 1200.0, z 2003.0 is the middle of the pad, where its four cells meet.
			GameBoot.type("/tp 1200.0 64.25 2003.0", "tick 2");
			player.setHealth(19.0F);
			GameBoot.type("tick " + MedbayBlockEntity.BASIC_PERIOD);
			// One basic period heals 0.2, taking health from 19.0 to 19.2.
			assertEquals(19.2F, player.getHealth(), 0.01F);
			player.setHealth(19.9F);
			GameBoot.type("tick " + MedbayBlockEntity.BASIC_PERIOD);
			// From 19.9, the next period stops at 20.0 instead of reaching 20.1.
			assertEquals(20.0F, player.getHealth());
			assertTrue(level.getBlockState(nw).getValue(MedbayBlock.FLASH), "full health pulses at once");

			Hands.use(nw.south(), false);
			// The ingot goes into menu slot 0, and a tick later all four cells show the netherite
			// tier.
			Hands.put(new ItemStack(Items.NETHERITE_INGOT), 0);
			GameBoot.type("tick");
			for (BlockPos cell : cells)
				assertEquals(MedbayBlock.Tier.NETHERITE, level.getBlockState(cell).getValue(MedbayBlock.TIER));

			// Breaking one corner removes all four cells and drops a single medbay item.
			assertTrue(player.gameMode.destroyBlock(nw.south().east()));
			for (BlockPos cell : cells)
				assertTrue(level.getBlockState(cell).isAir(), cell + " went with the pad");
			var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(nw).inflate(2));
			assertEquals(1, drops.size());
			assertTrue(drops.getFirst().getItem().is(DoomBlocks.MEDBAY_ITEM));
			// Faces south again before replacing, since the facing decides which cells the pad
			// takes.
			GameBoot.type("look 0 0");
			Hands.place(drops.getFirst().getItem(), nw.east());
			for (BlockPos cell : cells)
				assertEquals(MedbayBlock.Tier.NETHERITE, level.getBlockState(cell).getValue(MedbayBlock.TIER),
						"placed again, the pad is still netherite");
		} finally {
			Hands.leave(cells);
		}
	}

	@Test
	void aShiftClickedStackOfIngotsSendsOneToThePadAndKeepsTheRest() {
		var player = Hands.marineAt(1220.5, 2000.5);
		var nw = new BlockPos(1219, 64, 2002);
		BlockPos[] cells = {nw, nw.east(), nw.south(), nw.south().east()};
		try {
			Hands.place(new ItemStack(DoomBlocks.MEDBAY_ITEM), nw.east());
			Hands.use(nw.south(), false);
			var menu = player.containerMenu;
			// Searches from slot 1 for the first empty slot, leaving slot 0, which is where the
			// ingot goes.
			int from = 1;
			while (menu.getSlot(from).hasItem())
				from++;
			menu.getSlot(from).set(new ItemStack(Items.NETHERITE_INGOT, 3));
			// A shift-click of three ingots moves only one of them into slot 0.
			menu.clicked(from, 0, ContainerInput.QUICK_MOVE, player);
			assertEquals(1, menu.getSlot(0).getItem().getCount());
			assertEquals(2, menu.getSlot(from).getItem().getCount(), "the rest stays where it was");
		} finally {
			Hands.leave(cells);
			player.getInventory().clearOrCountMatchingItems(s -> s.is(Items.NETHERITE_INGOT), -1,
					player.inventoryMenu.getCraftSlots());
		}
	}

	@Test
	void aMedbayWithoutRoomForItsFourCellsIsNotPlaced() {
		var player = Hands.marineAt(1210.5, 2000.5);
		var nw = new BlockPos(1209, 64, 2002);
		try {
			// Stone in the south-west cell leaves no room for the pad.
			player.level().setBlock(nw.south(), Blocks.STONE.defaultBlockState(), 3);
			var stack = new ItemStack(DoomBlocks.MEDBAY_ITEM);
			assertEquals(InteractionResult.FAIL, Hands.place(stack, nw.east()));
			assertTrue(player.level().getBlockState(nw.east()).isAir());
			// A failed placement uses nothing up: the count is still 1.
			assertEquals(1, stack.getCount(), "the item is kept");
		} finally {
			Hands.leave(nw.south());
		}
	}
}
