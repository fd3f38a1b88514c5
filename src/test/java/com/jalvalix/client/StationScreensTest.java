/*
 * A host placed along row Z places a station with Hands.place, opens it with "hold use" and drives
 * its menu by clicking slots or points. Each test then checks the sounds in Report and the menu or
 * inventory state. Stations cover a 2 x 2 footprint, which cells lists so that Hands.leave can
 * clear it in finally. Each test stands at its own x, 100 apart, and stations within one test sit
 * 10 apart, so no two footprints overlap. Because heard reads every line Report holds,
 * Report.clear must come just before the action whose sound is checked.
 */
package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.block.ArmorStationBlockEntity;
import com.jalvalix.block.ArmorStationMenu;
import com.jalvalix.block.MedbayBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Report;

/** The four station screens, opened by hand from their blocks, their buttons and refusals. */
class StationScreensTest {
	/**
	 * Row shared by every station in this class; each test picks its own x.
	 */
	private static final int Z = 6000;

	/** The cells a station placed by a player standing at (x + 0.5, Z + 0.5) may fill. */
	private static List<BlockPos> cells(int x) {
		// The footprint lies one and two blocks south of the player, at x and x - 1; the medbay
		// test reads its tier at (x - 1, Z + 1).
		return List.of(new BlockPos(x, 64, Z + 1), new BlockPos(x - 1, 64, Z + 1), new BlockPos(x, 64, Z + 2),
				new BlockPos(x - 1, 64, Z + 2));
	}

	private static AbstractContainerMenu menu() {
		// Fails unless a container screen is open: a null screen breaks getMenu, and any other
		// screen fails the cast.
		return ((AbstractContainerScreen<?>) Hands.screen()).getMenu();
	}

	private static boolean heard(String sound) {
		// Compares whole lines, so a report line with anything after the sound name does not
		// count.
		return Report.lines().contains("sound jalvalix:doom." + sound);
	}

	@Test
	void eachStationPlacedByHandOpensItsScreenToAMarineOnly() {
		// Parallel to screens: index i pairs a block item with the screen it must open.
		String[] items = {"armor_station", "medkit_station", "medbay", "reclaimer"};
		Class<?>[] screens = {ArmorStationScreen.class, MedkitStationScreen.class, MedbayScreen.class, ReclaimerScreen.class};
		List<BlockPos> placed = new ArrayList<>();
		try {
			// First pass as a non-marine places all four stations and checks that none of them
			// opens.
			Hands.marine(false);
			for (int i = 0; i < items.length; i++) {
				Hands.stand(6000.5 + 10 * i, Z + 0.5);
				Hands.place(items[i]);
				placed.addAll(cells(6000 + 10 * i));
				GameBoot.type("hold use");
				assertNull(Hands.screen(), items[i] + " opens to a marine only");
			}
			// Second pass reuses the placed stations, standing at the same spots so "hold use"
			// reaches the same blocks.
			Hands.marine(true);
			for (int i = 0; i < items.length; i++) {
				Hands.stand(6000.5 + 10 * i, Z + 0.5);
				GameBoot.type("hold use");
				assertInstanceOf(screens[i], Hands.screen(), items[i]);
				// Closing each screen keeps the next assertInstanceOf from seeing the previous
				// one.
				GameBoot.type("key escape");
			}
		} finally {
			// Clears every footprint collected so far, even when an assertion stopped the loop
			// part way.
			Hands.leave(placed.toArray(BlockPos[]::new));
		}
	}

	@Test
	void theArmorStationProcessesOnlyAPaidPickAndLocksItsTabsWhileItRuns() {
		try {
			Hands.marine(true);
			Hands.stand(6100.5, Z + 0.5);
			Hands.place("armor_station");
			GameBoot.type("hold use");
			// Cast to read running(), which tells whether a batch is processing.
			var station = (ArmorStationMenu) menu();
			Hands.click(17, 26); // the Armor tab
			Report.clear();
			Hands.click(88, 95); // PROCESS, unpaid
			assertTrue(heard("dsoof"));
			assertFalse(station.running());
			// One chestplate and 4 sulfur dust pay for the batch; the tick lets the client see the
			// new items.
			GameBoot.type("/give minecraft:iron_chestplate", "/give jalvalix:sulfur_dust 4", "tick");
			Hands.click(88, 95);
			assertTrue(station.running(), "the paid batch runs");
			// Paying took every sulfur dust the player owned.
			assertEquals(0, ArmorStationBlockEntity.owned(Hands.host.player, DoomItems.SULFUR_DUST));
			Report.clear();
			Hands.click(120, 26); // the Megaarmor tab, locked
			// A locked tab answers with the oof sound and never plays the switch sound.
			assertTrue(heard("dsoof") && !heard("dsswtchn"));
		} finally {
			Hands.leave(cells(6100).toArray(BlockPos[]::new));
		}
	}

	@Test
	void theMedkitTrayRefusesAHarmfulFoodWithAnOofAndTakesAWholesomeOne() {
		try {
			Hands.marine(true);
			Hands.stand(6200.5, Z + 0.5);
			Hands.place("medkit_station");
			GameBoot.type("hold use", "/give minecraft:poisonous_potato", "/give minecraft:cod", "tick");
			// Slot 0 of this menu is the tray.
			var tray = menu().getSlot(0);
			var potato = Hands.slotOf(Items.POISONOUS_POTATO);
			// The first click lifts the potato onto the cursor; the click on the tray tries to
			// drop it there.
			Hands.click(potato);
			Report.clear();
			Hands.click(tray);
			assertTrue(heard("dsoof"));
			assertTrue(menu().getCarried().is(Items.POISONOUS_POTATO) && !tray.hasItem(), "the potato is still carried");
			// Puts the potato back in its own slot before lifting the cod.
			Hands.click(potato);
			Hands.click(Hands.slotOf(Items.COD));
			Hands.click(tray);
			assertTrue(tray.getItem().is(Items.COD));
		} finally {
			// The refused potato is still in the inventory, so it is taken away here.
			clear(Items.POISONOUS_POTATO);
			Hands.leave(cells(6200).toArray(BlockPos[]::new));
		}
	}

	@Test
	void theReclaimerFeedRefusesWhatIsNotJunkWithNoWayAndTakesJunk() {
		try {
			Hands.marine(true);
			Hands.stand(6300.5, Z + 0.5);
			Hands.place("reclaimer");
			Hands.arm();
			// The bone is the junk; the bullets come from Hands.arm.
			GameBoot.type("hold use", "/give minecraft:bone", "tick");
			var feed = menu().getSlot(0);
			var bullets = Hands.slotOf(DoomItems.BULLET);
			Hands.click(bullets);
			Report.clear();
			Hands.click(feed);
			assertTrue(heard("dsnoway"));
			assertTrue(menu().getCarried().is(DoomItems.BULLET) && !feed.hasItem(), "the bullets are still carried");
			// Returns the refused bullets to their slot so the bone can be lifted.
			Hands.click(bullets);
			Hands.click(Hands.slotOf(Items.BONE));
			Hands.click(feed);
			assertTrue(feed.getItem().is(Items.BONE));
		} finally {
			Hands.leave(cells(6300).toArray(BlockPos[]::new));
		}
	}

	@Test
	void theMedbayScreenSwitchesOnAndOffAndAnIngotClickedInUpgradesThePadAndHidesTheSlot() {
		try {
			Hands.marine(true);
			Hands.stand(6400.5, Z + 0.5);
			Hands.place("medbay");
			GameBoot.type("/give minecraft:netherite_ingot", "tick");
			// Cleared before "hold use" so the switch-on sound checked next comes from opening the
			// screen.
			Report.clear();
			GameBoot.type("hold use");
			assertTrue(heard("dsswtchn"));
			var slot = menu().getSlot(0);
			Hands.click(Hands.slotOf(Items.NETHERITE_INGOT));
			Hands.click(slot);
			// The tick lets the server apply the upgrade before the block state is read.
			GameBoot.type("tick");
			assertEquals(MedbayBlock.Tier.NETHERITE,
					Hands.host.player.level().getBlockState(new BlockPos(6399, 64, Z + 1)).getValue(MedbayBlock.TIER));
			assertFalse(slot.isActive(), "a netherite pad takes no more ingots");
			GameBoot.type("key escape");
			// Closing the screen plays the switch-off sound.
			assertTrue(heard("dsswtchx"));
		} finally {
			Hands.leave(cells(6400).toArray(BlockPos[]::new));
		}
	}

	@Test
	void aShiftClickSendsWhatAStationTakesToItsSlot() {
		// Parallel to stations: the item each station's slot 0 accepts.
		Item[] takes = {Items.COD, Items.BONE, Items.NETHERITE_INGOT};
		String[] stations = {"medkit_station", "reclaimer", "medbay"};
		List<BlockPos> placed = new ArrayList<>();
		try {
			Hands.marine(true);
			for (int i = 0; i < stations.length; i++) {
				Hands.stand(6500.5 + 10 * i, Z + 0.5);
				Hands.place(stations[i]);
				placed.addAll(cells(6500 + 10 * i));
				GameBoot.type("hold use", "/give " + takes[i], "tick");
				// A shift-click is expected to send the stack straight to slot 0, with no cursor
				// step.
				Hands.shiftClick(Hands.slotOf(takes[i]));
				assertTrue(menu().getSlot(0).getItem().is(takes[i]), stations[i]);
				GameBoot.type("key escape");
			}
		} finally {
			// Only the ingot is taken afterwards from the player, in case any is left in the
			// inventory.
			clear(Items.NETHERITE_INGOT);
			Hands.leave(placed.toArray(BlockPos[]::new));
		}
	}

	/** Takes every stack of the item from the player. */
	private static void clear(Item item) {
		var player = Hands.host.player;
		// A limit of -1 removes every matching stack, from both the inventory and the craft slots
		// passed in.
		player.getInventory().clearOrCountMatchingItems(s -> s.is(item), -1, player.inventoryMenu.getCraftSlots());
	}
}
