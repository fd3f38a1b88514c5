/*
 * Uses items for fresh marines through the server's game mode, each test at its own x. It checks
 * the result of each use, ammo counts, pickups tossed nearby and packets queued for the client.
 * The compatibility gamerule changes the outcome: under it a backpack is not used, and a medikit
 * heals the user directly. Every test removes its player in finally, and tests that touch the
 * gamerule reset it there too.
 */
package com.jalvalix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.Scene;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.entity.DoomPickup;
import com.jalvalix.inv.MarineBackpack;
import com.jalvalix.inv.MarineBackpackPayload;
import com.jalvalix.inv.MarineInventory;
import com.jalvalix.weapons.WeaponSpec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Report;
import standin.Wire;

/** Ammo boxes, the backpack and the health packs used by a marine, as the server takes a use. */
class MarineItemUseTest {
	private static final Host host = GameBoot.host();

	/** A fresh marine of their own at x, 64, 0.5. */
	private static ServerPlayer marine(double x) {
		return Scene.joined("User", x, true);
	}

	/** The items given, and their hotbar slot picked. */
	private static void hold(ServerPlayer player, String item, int count) {
		Scene.run(player, "/give " + item + " " + count);
		// Compares each hotbar item's string form with the id and selects the last match; if the
		// give landed outside the hotbar, the selection is left as it was.
		for (int slot = 0; slot < 9; slot++)
			if (player.getInventory().getItem(slot).getItem().toString().equals(item))
				player.getInventory().setSelectedSlot(slot);
	}

	private static InteractionResult use(ServerPlayer player) {
		// Calls the server game mode's useItem with the main-hand stack.
		return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
	}

	private static int count(ServerPlayer player, Item item) {
		return DoomAmmo.count(player, item);
	}

	private static void compatibility(boolean on) {
		GameBoot.type("/gamerule jalvalix:compatibility " + on);
	}

	@Test
	void anAmmoBoxGivesAMarineFiveClipsAndIsNoUseToOthers() {
		ServerPlayer marine = marine(20_000.5);
		try {
			hold(marine, "jalvalix:shell_box", 2);
			assertEquals(InteractionResult.SUCCESS_SERVER, use(marine));
			// Twenty shells are five clips of four, the shell clip the backpack test also grants;
			// one of the two boxes is left.
			assertEquals(20, count(marine, DoomItems.SHELL));
			assertEquals(1, count(marine, DoomItems.SHELL_BOX));

			// /marine toggles marine mode, so the same box is now refused with PASS and kept.
			Scene.run(marine, "/marine");
			assertEquals(InteractionResult.PASS, use(marine));
			assertEquals(1, count(marine, DoomItems.SHELL_BOX));
		} finally {
			host.server.getPlayerList().remove(marine);
		}
	}

	@Test
	void aBackpackDoublesTheAmmoPoolsAndGivesAClipOfEach() {
		ServerPlayer marine = marine(20_100.5);
		try {
			hold(marine, "jalvalix:backpack", 1);
			// Cleared so that the packet check below sees only what this use queued.
			Wire.CLIENT_QUEUE.clear();
			use(marine);
			assertTrue(MarineBackpack.has(marine));
			assertEquals(0, count(marine, DoomItems.BACKPACK));
			assertEquals(400, DoomAmmo.max(marine, WeaponSpec.Ammo.BULLETS));
			assertEquals(MarineInventory.BACKPACK_MAIN, MarineInventory.mainSlots(marine));
			// The 60 bullets are the marine's starting 50, which the pistol test spends from, plus
			// a clip of 10.
			assertEquals(List.of(60, 4, 1, 20), List.of(count(marine, DoomItems.BULLET), count(marine, DoomItems.SHELL),
					count(marine, DoomItems.ROCKET_ITEM), count(marine, DoomItems.CELL)));
			// The expected payload carries the marine's entity id and true, sent to that marine.
			assertTrue(Wire.CLIENT_QUEUE.stream().anyMatch(d -> d.to() == marine
					&& ((ClientboundCustomPayloadPacket) d.packet()).payload().equals(new MarineBackpackPayload(marine.getId(), true))));
		} finally {
			host.server.getPlayerList().remove(marine);
		}
	}

	@Test
	void aBackpackIsKeptByACarrierAndUnderCompatibility() {
		ServerPlayer marine = marine(20_200.5);
		try {
			hold(marine, "jalvalix:backpack", 1);
			compatibility(true);
			assertEquals(InteractionResult.PASS, use(marine));
			assertFalse(MarineBackpack.has(marine));
			compatibility(false);
			// This use grants the backpack, so the second one given below meets a carrier and is
			// refused.
			use(marine);
			hold(marine, "jalvalix:backpack", 1);
			assertEquals(InteractionResult.PASS, use(marine));
			assertEquals(1, count(marine, DoomItems.BACKPACK));
		} finally {
			compatibility(false);
			host.server.getPlayerList().remove(marine);
		}
	}

	@Test
	void aStimpackIsTossedAsAPickupAndAMedikitHealsUnderCompatibility() {
		ServerPlayer marine = marine(20_300.5);
		try {
			hold(marine, "jalvalix:stimpack", 1);
			use(marine);
			assertEquals(0, count(marine, DoomItems.STIMPACK));
			List<Entity> tossed = tossed(20_300.5);
			assertEquals(DoomPickup.Kind.STIMPACK, ((DoomPickup) tossed.get(0)).kind());

			compatibility(true);
			hold(marine, "jalvalix:medikit", 1);
			marine.setHealth(4f);
			Report.clear();
			use(marine);
			// Health goes from 4 to 9, so under compatibility the medikit healed 5 here.
			assertEquals(9f, marine.getHealth(), 1e-4);
			assertEquals(0, count(marine, DoomItems.MEDIKIT));
			assertTrue(Report.lines().contains("overlay: " + Component.translatable("pickup.jalvalix.medikit_really").getString()));
		} finally {
			compatibility(false);
			tossed(20_300.5).forEach(Entity::discard);
			host.server.getPlayerList().remove(marine);
		}
	}

	@Test
	void aPackCoolsDownAfterATossAndIsKeptAtFullHealth() {
		ServerPlayer marine = marine(20_400.5);
		try {
			hold(marine, "jalvalix:stimpack", 2);
			use(marine);
			// Used again right after the toss, the second stimpack is refused with PASS and
			// nothing more is tossed.
			assertEquals(InteractionResult.PASS, use(marine));
			assertEquals(1, tossed(20_400.5).size());
			GameBoot.type("tick 25");
			use(marine);
			assertEquals(2, tossed(20_400.5).size(), "cooled down after 25 ticks");

			compatibility(true);
			hold(marine, "jalvalix:medikit", 1);
			// The marine is still at full health, so the medikit use fails and the pack is kept.
			assertEquals(InteractionResult.FAIL, use(marine));
			assertEquals(1, count(marine, DoomItems.MEDIKIT));
		} finally {
			compatibility(false);
			tossed(20_400.5).forEach(Entity::discard);
			host.server.getPlayerList().remove(marine);
		}
	}

	private static List<Entity> tossed(double x) {
		// Any DoomPickup within five blocks either way along x, from y 60 to 70 and z -5 to 10;
		// the cleanup in finally uses the same box.
		return host.server.overworld().getEntities(null, new AABB(x - 5, 60, -5, x + 5, 70, 10), e -> e instanceof DoomPickup);
	}
}
