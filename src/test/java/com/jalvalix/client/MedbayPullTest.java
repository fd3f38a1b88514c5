package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.block.MedbayBlock;
import com.jalvalix.block.MedbayBlockEntity;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/**
 * The medbay's pull to the pad's centre, which its client tick gives the local player; the server
 * learns where he went as the game's move packet tells it.
 */
class MedbayPullTest {
	/** The pad a player standing at (x + 0.5, 64, 8000.5) facing south places: centre (x, 8002). */
	private static BlockPos[] pad(int x) {
		return new BlockPos[] {new BlockPos(x - 1, 64, 8001), new BlockPos(x, 64, 8001), new BlockPos(x - 1, 64, 8002),
				new BlockPos(x, 64, 8002)};
	}

	/** Stands on the pad 0.7 south of its centre for the ticks; how far from the centre he ends. */
	private static double standOffCentre(int x, int ticks) {
		GameBoot.type("/tp " + x + ".0 64.25 8002.7", "tick " + ticks);
		return Math.hypot(Hands.host.player.getX() - x, Hands.host.player.getZ() - 8002);
	}

	@Test
	void aMarineOnAnOpenMedbayIsDrawnToThePadsCentre() {
		try {
			Hands.marine(true);
			Hands.stand(8000.5, 8000.5);
			Hands.place("medbay");
			double r = standOffCentre(8000, 40);
			assertTrue(r < MedbayBlockEntity.DEAD_ZONE, "came to rest " + r + " from the centre");
			assertEquals(64.25, Hands.host.player.getY(), 1e-6, "standing on the pad");
		} finally {
			Hands.leave(pad(8000));
		}
	}

	@Test
	void aSneakingMarineIsNotDrawn() {
		try {
			Hands.marine(true);
			Hands.stand(8020.5, 8000.5);
			Hands.place("medbay");
			GameBoot.type("/tp 8020.0 64.25 8002.7", "hold sneak 20");
			assertEquals(0.7, Math.hypot(Hands.host.player.getX() - 8020, Hands.host.player.getZ() - 8002), 1e-6);
		} finally {
			Hands.leave(pad(8020));
		}
	}

	@Test
	void aShutMedbayDrawsNoOne() {
		try {
			Hands.marine(true);
			Hands.stand(8010.5, 8000.5);
			Hands.place("medbay");
			Hands.marine(false);
			GameBoot.type("tick " + (MedbayBlockEntity.CLOSE_DELAY + 1));
			assertTrue(!Hands.host.player.level().getBlockState(pad(8010)[0]).getValue(MedbayBlock.OPEN), "shut");
			assertEquals(0.7, standOffCentre(8010, 20), 1e-6);
		} finally {
			Hands.leave(pad(8010));
		}
	}
}
