/*
 * Moves the local marine with held keys and reads back his position and the view offset that
 * DoomView gives. Each test teleports first, so distances are measured from its own start; /marine
 * is typed before and again after each test, so the toggle made for the test is undone.
 */
package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.Scene;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The local marine moved by the DOOM kernel from the keys held, and the view it drives. */
class DoomMovementTest {
	private static final Host host = GameBoot.host();

	@BeforeEach
	void marine() {
		GameBoot.type("/marine", "tick 1");
	}

	@AfterEach
	void done() {
		GameBoot.type("/marine", "tick 1");
	}

	/** The view offset over n ticks, as the camera takes it: the largest lift or dip seen. */
	private static float view(String line, int ticks, boolean dip) {
		// Starting at 0, a dip stays 0 when the view never goes below level; offsets 0.1 then -0.3
		// give 0.3 as a bob and -0.3 as a dip.
		float seen = 0;
		for (int i = 0; i < ticks; i++) {
			GameBoot.type(line);
			float offset = DoomView.offsetBlocks(1f);
			seen = dip ? Math.min(seen, offset) : Math.max(seen, Math.abs(offset));
		}
		return seen;
	}

	@Test
	void aMarineHoldingForwardRunsOnMomentumThatCarriesHimOnAndBobsTheView() {
		GameBoot.type("/tp 40000.5 64 0.5 0 0");
		float bob = view("hold forward 1", 10, false);
		// Yaw 0 faces +z, so the distance run is the gain in z from 0.5.
		double run = host.player.getZ() - 0.5;
		assertTrue(DoomPhysics.isActive());
		assertTrue(run > 4.0, "ten ticks of running: " + run);
		assertTrue(bob > 0.1, "the view bobs while running: " + bob);
		// With no key held for ten ticks, he must still gain more than a block.
		GameBoot.type("tick 10");
		assertTrue(host.player.getZ() - 0.5 > run + 1.0, "momentum carries him on");
	}

	@Test
	void holdingSneakTurnsAlwaysRunIntoAWalk() {
		GameBoot.type("/tp 40300.5 64 0.5 0 0", "hold forward 10");
		double run = host.player.getZ() - 0.5;
		// Forty idle ticks let the run's momentum die before the teleport back and the sneaking
		// run.
		GameBoot.type("tick 40", "/tp 40300.5 64 0.5 0 0", "hold sneak forward 10");
		double walk = host.player.getZ() - 0.5;
		assertTrue(walk < 0.75 * run, "walked " + walk + " where he ran " + run);
	}

	@Test
	void aHardLandingDipsTheView() {
		GameBoot.type("/tp 40100.5 74 0.5 0 0");
		// Falls ten blocks, from y 74 to the floor at 64, over 40 ticks, keeping the deepest dip
		// seen.
		float dip = view("tick 1", 40, true);
		assertEquals(64.0, host.player.getY(), "he landed");
		assertTrue(dip < -0.2, "the view dipped: " + dip);
	}

	@Test
	void aMarineWalksUpAOneBlockStep() {
		BlockPos[] step = {new BlockPos(40300, 64, 3), new BlockPos(40300, 64, 4), new BlockPos(40300, 64, 5)};
		GameBoot.type("/tp 40300.5 64 0.5 0 0");
		try {
			for (BlockPos cell : step)
				GameBoot.type("/setblock " + cell.getX() + " 64 " + cell.getZ() + " minecraft:stone");
			// The stone at z 3 to 5 stands one block above his floor; after nine ticks of running
			// he must be on it, at y 65.
			GameBoot.type("hold forward 9");
			assertEquals(65.0, host.player.getY(), "he stepped up, at z " + host.player.getZ());
		} finally {
			Scene.clear(step);
		}
	}

	@Test
	void aMarineRunningAtAMonsterStopsAtItsBox() {
		GameBoot.type("/tp 40200.5 64 0.5 0 0", "/summon jalvalix:zombieman 40200.5 64 3.5", "tick 1");
		Entity monster = host.server.overworld().getEntities(host.player, host.player.getBoundingBox().inflate(4),
				e -> !(e instanceof Player)).getFirst();
		try {
			GameBoot.type("hold forward 10");
			assertTrue(host.player.getZ() > 1.5, "he ran up to it");
			// Shrinking the monster's box by 1e-3 keeps boxes that only touch face to face from
			// counting as overlap.
			assertFalse(host.player.getBoundingBox().intersects(monster.getBoundingBox().deflate(1.0E-3)),
					"and not into it");
		} finally {
			monster.discard();
		}
	}
}
