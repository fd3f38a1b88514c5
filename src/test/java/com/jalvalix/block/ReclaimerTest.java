/*
 * Places a reclaimer, a tank with its pump beside it, feeds five bones in through the pump's
 * screen and checks that dust and a stimpack come out, the stimpack taken with a sneak-use on the
 * tank.
 */
package com.jalvalix.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ReclaimerTest {
	@Test
	void junkBecomesSulfurDustAndAStimpackThatSneakUseTakes() {
		var player = Hands.marineAt(1300.5, 2000.5);
		var tank = new BlockPos(1300, 64, 2003);
		// Facing south, the tank faces north and its pump stands west of it.
		var pump = tank.west();
		try {
			Hands.place(new ItemStack(DoomBlocks.RECLAIMER_ITEM), tank);
			assertEquals(ReclaimerBlock.Part.PUMP, player.level().getBlockState(pump).getValue(ReclaimerBlock.PART));
			Hands.use(pump, false);
			Hands.put(new ItemStack(Items.BONE, 5), 0);
			// One dissolve period per bone plus one clock period; as the message says, the ten
			// points of five bones become two dust.
			GameBoot.type("tick " + (5 * ReclaimerBlockEntity.DISSOLVE_TICKS + ReclaimerBlockEntity.CLOCK_TICKS));
			var menu = player.containerMenu;
			assertEquals(2, menu.getSlot(ReclaimerMenu.DUST_SLOT).getItem().getCount(), "ten points eaten make two dust");
			assertTrue(menu.getSlot(ReclaimerMenu.OUTPUT_SLOT).getItem().is(DoomItems.STIMPACK));
			Hands.use(tank, true);
			assertEquals(1, ArmorStationBlockEntity.owned(player, DoomItems.STIMPACK), "sneak-use took the pack");
		} finally {
			// Removes every stimpack so owned counts elsewhere start from none.
			player.getInventory().clearOrCountMatchingItems(s -> s.is(DoomItems.STIMPACK), -1, player.inventoryMenu.getCraftSlots());
			Hands.leave(tank, pump);
		}
	}
}
