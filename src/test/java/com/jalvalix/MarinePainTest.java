/*
 * Tests the marine's pain cry: a hurt marine's client receives the dsplpain sound, at most once
 * per 10 ticks, and a non-marine hears none.
 */
package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvalix.doom.DoomDamage;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class MarinePainTest {
	static void hit(ServerPlayer player, float amount) {
		player.hurtServer(player.level(), DoomDamage.of(player.level(), DoomDamage.MONSTER, null, null), amount);
	}

	@Test
	void aHurtMarineCriesOut() {
		ServerPlayer marine = Scene.player(1500.5, 0.5, true);
		GameBoot.type("tick 10");
		// Called once to discard whatever was sent before the hit.
		Scene.heard();
		hit(marine, 2f);
		assertEquals(List.of("dsplpain"), Scene.heard());
		Scene.player(1500.5, 0.5, false);
	}

	@Test
	void painKeepsHalfASecondApartAndOnlyMarinesFeelIt() {
		ServerPlayer marine = Scene.player(1500.5, 20.5, true);
		GameBoot.type("tick 10");
		Scene.heard();
		hit(marine, 2f);
		GameBoot.type("tick 5");
		hit(marine, 4f);
		// The second hit comes 5 ticks after the first, inside the 10-tick gap, so only one cry is
		// heard; after 10 more ticks the next hit cries again.
		assertEquals(List.of("dsplpain"), Scene.heard(), "the harder hit 5 ticks on lands but stays silent");
		GameBoot.type("tick 10");
		hit(marine, 2f);
		assertEquals(List.of("dsplpain"), Scene.heard());

		ServerPlayer player = Scene.player(1500.5, 20.5, false);
		GameBoot.type("tick 10");
		hit(player, 2f);
		assertEquals(List.of(), Scene.heard());
	}
}
