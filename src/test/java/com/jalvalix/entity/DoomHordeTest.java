package com.jalvalix.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DoomHordeTest {
	@Test
	void withDoommodeOnAPackSpawnsAroundThePlayerUpToTheCap() {
		var host = GameBoot.host();
		GameBoot.type("/tp -3000.5 64 0.5", "/time set midnight");
		var level = host.server.overworld();
		// 31 monsters already about, in the corners of the counted box, out of the player's sight.
		List<DoomMonster> about = new ArrayList<>();
		for (int i = 0; i < 31; i++)
			about.add(DoomMonsterTest.summon("zombieman", -3000.5 + (i % 2 == 0 ? 47 : -47), 64,
					0.5 + (i % 4 < 2 ? 47 : -47)));
		var counted = host.player.getBoundingBox().inflate(48);
		List<DoomMonster> all = List.of();
		GameBoot.type("/gamerule jalvalix:doommode true");
		for (int t = 0; t < 400 && all.size() <= 31; t++) {
			GameBoot.type("tick");
			all = level.getEntitiesOfClass(DoomMonster.class, counted, DoomMonster::isAlive);
		}
		for (DoomMonster m : all) {
			double d = Math.sqrt(m.distanceToSqr(host.player));
			assertTrue(about.contains(m) || d >= 24 && d <= 48, m.info.name() + " spawned " + d + " away");
		}
		GameBoot.type("tick 40");
		GameBoot.type("/gamerule jalvalix:doommode false", "/time set day");
		assertEquals(32, level.getEntitiesOfClass(DoomMonster.class, counted, DoomMonster::isAlive).size(),
				"one more came, and no more after");
		DoomMonsterTest.clear(-3000, 0);
	}
}
