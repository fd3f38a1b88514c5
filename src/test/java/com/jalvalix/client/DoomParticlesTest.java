/*
 * Makes DOOM particles, by a pistol shot or by broadcasting them at a point, then draws frames and
 * reads back the reported particle quads. It checks each one's sprite frame, height and light over
 * time, and that a broadcast reaches only a player nearby.
 */
package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.DoomParticles;
import com.jalvalix.GameBoot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Report;

/** The DOOM particles a shot leaves, as the client's particle engine makes them and a `shot` draws them. */
class DoomParticlesTest {
	@TempDir
	static Path dir;

	/** The particle quads a frame drawn now prints, as "<sprite> <y> <light>". */
	private static List<String> quads() {
		Report.clear();
		GameBoot.type("shot " + dir.resolve("frame.png"));
		List<String> quads = new ArrayList<>();
		for (String line : Report.lines())
			if (line.startsWith("particle quad ")) {
				String[] w = line.split(" ");
				// Words 2, 5 and 10 of the report line are the sprite, the y and the light.
				quads.add(w[2] + " " + w[5] + " " + w[10]);
			}
		return quads;
	}

	private static void send(SimpleParticleType type, double x, double y, double z) {
		DoomParticles.broadcast(Hands.host.player.level(), type, new Vec3(x, y, z));
	}

	@Test
	void aPistolShotAtAWallLeavesAPuffWhoseFirstFrameGlowsAndWhichFadesAway() {
		var wall = new BlockPos(7000, 65, 7003);
		try {
			Hands.marine(true);
			GameBoot.type("/tp 7000.5 64 7000.5 0 0", "/setblock 7000 65 7003 minecraft:stone", "tick", "look 0 0");
			Hands.arm();
			Hands.pick(DoomItems.PISTOL);
			GameBoot.type("tick 40"); // whatever was up lowers and the pistol comes up
			Report.clear();
			// Fires one tick of attack at a time, at most 40, until a puff is reported.
			for (int i = 0; i < 40 && Report.lines().stream().noneMatch(l -> l.startsWith("particle jalvalix:puff at")); i++)
				GameBoot.type("hold attack 1");
			GameBoot.type("tick");
			List<String> first = quads();
			assertEquals(1, first.size(), first.toString());
			// The puff's first frame is puff_0 at full light 15/15; four ticks on it is puff_2 at
			// 0/15, and five ticks later it is gone.
			assertTrue(first.getFirst().startsWith("jalvalix:puff_0 ") && first.getFirst().endsWith(" 15/15"), first.toString());
			GameBoot.type("tick 4");
			List<String> later = quads();
			assertTrue(later.getFirst().startsWith("jalvalix:puff_2 ") && later.getFirst().endsWith(" 0/15"), later.toString());
			GameBoot.type("tick 5");
			assertEquals(List.of(), quads());
		} finally {
			Hands.leave(wall);
		}
	}

	@Test
	void bloodIsThrownUpAndFallsWhileItemFogStaysPutGlowingToItsLastFrame() {
		try {
			GameBoot.type("/tp 7100.5 64 7100.5", "tick");
			send(DoomParticles.BLOOD, 7100.5, 65, 7102.5);
			send(DoomParticles.IFOG, 7101.5, 65, 7102.5);
			List<Double> blood = new ArrayList<>();
			List<String> fog = new ArrayList<>();
			// Over 24 ticks, each drawn quad is sorted by sprite name into blood heights or fog
			// quads.
			for (int tick = 0; tick < 24; tick++) {
				GameBoot.type("tick");
				for (String quad : quads())
					if (quad.startsWith("jalvalix:blood"))
						blood.add(Double.parseDouble(quad.split(" ")[1]));
					else
						fog.add(quad);
			}
			// Blood sent at y 65 must rise above it and end below 64.5, while the fog stays at
			// 65.0, lit 15/15, through to its ifog_4 frame.
			assertTrue(blood.stream().anyMatch(y -> y > 65) && blood.getLast() < 64.5, blood.toString());
			assertTrue(fog.stream().allMatch(q -> q.endsWith(" 65.0 15/15")), fog.toString());
			assertTrue(fog.getLast().startsWith("jalvalix:ifog_4 "), fog.toString());
		} finally {
			GameBoot.type("tick 20");
		}
	}

	@Test
	void aParticleIsSentOnlyToAPlayerWithin96BlocksOfIt() {
		try {
			GameBoot.type("/tp 7200.5 64 7200.5", "tick");
			// At z 7290.5 this puff is 90 blocks from the player at 7200.5; the next, at 7300.5,
			// is 100 away, past 96, so only one quad is drawn.
			send(DoomParticles.PUFF, 7200.5, 64.5, 7290.5);
			send(DoomParticles.PUFF, 7200.5, 64.5, 7300.5);
			GameBoot.type("tick");
			assertEquals(1, quads().size());
		} finally {
			GameBoot.type("tick 20");
		}
	}
}
