/*
 * Places Doom pickups beside joined players and ticks the server to see whether touch takes them.
 * A marine picks up a clip and gains its bullets plus an overlay message. A non-marine, or a
 * marine whose shell pool is full, leaves the pickup lying until it despawns. Each test uses its
 * own x and removes its players in finally.
 */
package com.jalvalix.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.Scene;
import com.jalvalix.doom.DoomAmmo;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Report;

/** Doom pickups lying in the world, touched by marines. */
class PickupTouchTest {
	private static final Host host = GameBoot.host();

	private static ServerPlayer player(double x, boolean marine) {
		return Scene.joined("Walker", x, marine);
	}

	/**
	 * Creates the pickup at x, 64, 1 and adds it to the overworld; it is touched only once the
	 * test types a tick.
	 */
	private static DoomPickup drop(DoomPickup.Kind kind, double x) {
		var level = host.server.overworld();
		DoomPickup pickup = DoomPickup.of(level, kind, new Vec3(x, 64, 1));
		level.addFreshEntity(pickup);
		return pickup;
	}

	@Test
	void aMarineTouchingAClipTakesItsBullets() {
		ServerPlayer marine = player(21_000.5, true);
		DoomPickup clip = drop(DoomPickup.Kind.CLIP, 21_000.5);
		try {
			Report.clear();
			GameBoot.type("tick 1");
			assertTrue(clip.isRemoved());
			assertEquals(60, DoomAmmo.count(marine, DoomItems.BULLET));
			assertTrue(Report.lines().contains("overlay: " + Component.translatable("pickup.jalvalix.clip").getString()));
		} finally {
			host.server.getPlayerList().remove(marine);
		}
	}

	@Test
	void aPickupNobodyCanTakeLiesUntilItDespawns() {
		ServerPlayer walker = player(21_100.5, false);
		ServerPlayer full = player(21_110.5, true);
		DoomPickup clip = drop(DoomPickup.Kind.CLIP, 21_100.5);
		DoomPickup shells = drop(DoomPickup.Kind.SHELLS, 21_110.5);
		try {
			// Fifty shells fill this marine's pool, so the shells pickup beside it cannot be
			// taken.
			Scene.run(full, "/give jalvalix:shell 50");
			// At 5990 ticks the pickups are ten ticks short of the 6000 ticks, five minutes at
			// twenty per second, that the next wait crosses.
			GameBoot.type("tick 5990");
			assertFalse(clip.isRemoved(), "not a marine");
			assertFalse(shells.isRemoved(), "the shell pool is full");
			assertEquals(0, DoomAmmo.count(walker, DoomItems.BULLET));
			GameBoot.type("tick 10");
			assertTrue(clip.isRemoved() && shells.isRemoved(), "five minutes and gone");
		} finally {
			host.server.getPlayerList().remove(walker);
			host.server.getPlayerList().remove(full);
		}
	}
}
