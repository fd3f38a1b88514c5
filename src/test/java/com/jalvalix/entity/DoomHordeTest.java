/*
 * Both tests move the host far out, set midnight and tick, polling the living DoomMonster entities
 * in a box around him. The first places 31 zombiemen at the box corners and turns doommode on. It
 * ticks until a 32nd appears, checks where the new ones stood, then waits 40 ticks more to see the
 * cap hold. The second checks that none come naturally with doommode off, then with it on waits
 * for one first seen beyond 50 blocks.
 */
package com.jalvalix.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class DoomHordeTest {
	@Test
	void withDoommodeOnAPackSpawnsAroundThePlayerUpToTheCap() {
		var host = GameBoot.host();
		// Natural spawns, which come on top of the horde's, are kept off.
		GameBoot.type("/tp -3000.5 64 0.5", "/time set midnight", "/gamerule spawn_mobs false");
		var level = host.server.overworld();
		// 31 monsters already about, in the corners of the counted box, out of the player's sight.
		List<DoomMonster> about = new ArrayList<>();
		for (int i = 0; i < 31; i++)
			about.add(DoomMonsterTest.summon("zombieman", -3000.5 + (i % 2 == 0 ? 47 : -47), 64,
					0.5 + (i % 4 < 2 ? 47 : -47)));
		var counted = host.player.getBoundingBox().inflate(48);
		List<DoomMonster> all = List.of();
		GameBoot.type("/gamerule jalvalix:doommode true");
		// Stops as soon as more than 31 are counted, or after 400 ticks.
		for (int t = 0; t < 400 && all.size() <= 31; t++) {
			GameBoot.type("tick");
			all = level.getEntitiesOfClass(DoomMonster.class, counted, DoomMonster::isAlive);
		}
		for (DoomMonster m : all) {
			double d = Math.sqrt(m.distanceToSqr(host.player));
			// && binds before ||: each monster is either one of the 31 or spawned between 24 and
			// 48 blocks away.
			assertTrue(about.contains(m) || d >= 24 && d <= 48, m.info.name() + " spawned " + d + " away");
		}
		// Forty more ticks with doommode still on; the count of 32 below shows the cap stopped
		// further spawns.
		GameBoot.type("tick 40");
		GameBoot.type("/gamerule jalvalix:doommode false", "/time set day", "/gamerule spawn_mobs true");
		assertEquals(32, level.getEntitiesOfClass(DoomMonster.class, counted, DoomMonster::isAlive).size(),
				"one more came, and no more after");
		DoomMonsterTest.clear(-3000, 0);
	}

	@Test
	void atNightTheBiomesDoomMonstersSpawnNaturallyOnlyWithDoommodeOnAndFartherOutThanTheHorde() {
		var host = GameBoot.host();
		// A hundred ticks at midnight with doommode off give natural spawning its chance to act.
		GameBoot.type("/tp -6000.5 64 0.5", "/time set midnight", "tick 100");
		var level = host.server.overworld();
		var around = host.player.getBoundingBox().inflate(140);
		assertEquals(List.of(), level.getEntitiesOfClass(DoomMonster.class, around, DoomMonster::isAlive),
				"the spawn rules let none come naturally with doommode off");
		GameBoot.type("/gamerule jalvalix:doommode true");
		try {
			// Where each monster is first seen, it has not moved yet.
			Set<DoomMonster> seen = new HashSet<>();
			boolean far = false;
			for (int t = 0; t < 400 && !far; t++) {
				GameBoot.type("tick");
				for (DoomMonster m : level.getEntitiesOfClass(DoomMonster.class, around, DoomMonster::isAlive))
					far |= seen.add(m) && m.distanceTo(host.player) > 50;
			}
			assertTrue(far, "a monster came out past the horde's 48 blocks");
		} finally {
			GameBoot.type("/gamerule jalvalix:doommode false", "/time set day");
			// Discards every entity in the box except the host player.
			level.getEntities(host.player, around, e -> true).forEach(Entity::discard);
		}
	}
}
