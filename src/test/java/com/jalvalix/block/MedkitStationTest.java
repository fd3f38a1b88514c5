package com.jalvalix.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

class MedkitStationTest {
	@Test
	void foodIsBakedIntoAMedikitThatSneakUseTakes() {
		var player = Hands.marineAt(1100.5, 2000.5);
		var cell = new BlockPos(1100, 64, 2003);
		try {
			Hands.place(new ItemStack(DoomBlocks.MEDKIT_STATION_ITEM), cell);
			Hands.use(cell, false);
			Hands.put(new ItemStack(Items.GOLDEN_APPLE), 0);
			GameBoot.type("tick 201");
			assertTrue(player.containerMenu.getSlot(MedkitStationBlockEntity.OUTPUT).getItem().is(DoomItems.MEDIKIT));
			Hands.use(cell, true);
			assertEquals(1, ArmorStationBlockEntity.owned(player, DoomItems.MEDIKIT), "sneak-use took the pack");
		} finally {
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
			menu.setCarried(ItemStack.EMPTY);
			Hands.put(new ItemStack(Items.COD), 0);
			assertTrue(menu.getSlot(0).getItem().is(Items.COD));
			menu.getSlot(0).set(ItemStack.EMPTY);
		} finally {
			Hands.leave(cell);
		}
	}

	@Test
	void aStationLoadedFromItsSaveFinishesThePackItWasBaking() {
		var player = Hands.marineAt(1120.5, 2000.5);
		var cell = new BlockPos(1120, 64, 2003);
		try {
			Hands.place(new ItemStack(DoomBlocks.MEDKIT_STATION_ITEM), cell);
			Hands.use(cell, false);
			Hands.put(new ItemStack(Items.GOLDEN_APPLE), 0);
			GameBoot.type("tick 101");
			var saved = new ValueOutput();
			player.level().getBlockEntity(cell).saveCustomOnly(saved);
			player.level().setBlock(cell, Blocks.AIR.defaultBlockState(), 3);
			Hands.place(new ItemStack(DoomBlocks.MEDKIT_STATION_ITEM), cell);
			player.level().getBlockEntity(cell).loadCustomOnly(ValueInput.of(saved));
			Hands.use(cell, false);
			GameBoot.type("tick 100");
			assertTrue(player.containerMenu.getSlot(MedkitStationBlockEntity.OUTPUT).getItem().is(DoomItems.MEDIKIT));
		} finally {
			Hands.leave(cell);
		}
	}
}
