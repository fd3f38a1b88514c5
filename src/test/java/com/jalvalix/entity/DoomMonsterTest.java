package com.jalvalix.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;

import org.junit.jupiter.api.Test;

class DoomMonsterTest {
	@Test
	void anImpBesideThePlayerHuntsItWithFireballs() {
		var host = GameBoot.host();
		GameBoot.type("/tp 0.5 64 0.5", "/summon jalvalix:imp 6.5 64 0.5");
		float before = host.player.getHealth();
		GameBoot.type("tick 200");
		assertTrue(host.player.getHealth() < before || host.player != null && host.player.isDeadOrDying(),
				"the imp's attacks took health");
	}
}
