/*
 * Each test makes a marine at its own spot with Scene.player, sets or picks up armor, hits him
 * through monsterHit and then checks his health and what DoomArmor reports. Each test ends by
 * calling Scene.player with false at the same spot to undo the marine. The compatibility test also
 * resets the game rule and the armor in finally.
 */
package com.jalvalix.doom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.MarineRules;
import com.jalvalix.Scene;
import com.jalvalix.entity.DoomPickup;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Report;

class DoomArmorTest {
	/** A monster's hit of the given health on the player. */
	static void monsterHit(ServerPlayer player, float amount) {
		// Zeroing the hurt cooldown keeps a hit that follows soon after another from being
		// ignored.
		player.invulnerableTime = 0;
		player.hurtServer(player.level(), DoomDamage.of(player.level(), DoomDamage.MONSTER, null, null), amount);
	}

	@Test
	void blueArmorSetByCommandTakesHalfOfAMarinesHit() {
		ServerPlayer marine = Scene.player(1000.5, 0.5, true);
		// Sets 100 points of class 2, which the checks below treat as blue armor taking half.
		GameBoot.type("/marine armor 100 2");
		monsterHit(marine, 4f);
		assertEquals(18f, marine.getHealth(), 1e-4f, "20 Doom units, 10 of them taken by the armor");
		// The 10 units the armor took cost 10 points: 100 - 10 = 90.
		assertEquals(90, DoomArmor.points(marine));
		Scene.player(1000.5, 0.5, false);
	}

	@Test
	void theLastPointsTakeTheClassAndCompatibilityLeavesArmorAlone() {
		ServerPlayer marine = Scene.player(1000.5, 20.5, true);
		DoomArmor.set(marine, 2, DoomArmor.BLUE);
		monsterHit(marine, 2f);
		assertEquals(18.4f, marine.getHealth(), 1e-4f, "10 units, 2 saved by the last points");
		// Spending the last 2 points leaves no armor class.
		assertEquals(DoomArmor.NONE, DoomArmor.type(marine));

		var rules = marine.level().getGameRules();
		rules.set(MarineRules.COMPATIBILITY, true, marine.level().getServer());
		try {
			DoomArmor.set(marine, 100, DoomArmor.BLUE);
			monsterHit(marine, 4f);
			// With the compatibility rule on, the armor takes nothing: 18.4 - 4 = 14.4, and the
			// points stay at 100.
			assertEquals(14.4f, marine.getHealth(), 1e-4f);
			assertEquals(100, DoomArmor.points(marine));
		} finally {
			rules.set(MarineRules.COMPATIBILITY, false, marine.level().getServer());
			DoomArmor.set(marine, 0, DoomArmor.NONE);
			Scene.player(1000.5, 20.5, false);
		}
	}

	@Test
	void anArmorPickupIsTakenOnlyWhenItRaisesTheArmor() {
		ServerPlayer marine = Scene.player(1000.5, 40.5, true);
		var level = marine.level();
		// Placed on the marine's own position so the next tick has him touch it.
		DoomPickup green = DoomPickup.of(level, DoomPickup.Kind.GREEN_ARMOR, marine.position());
		level.addFreshEntity(green);
		GameBoot.type("tick");
		assertTrue(green.isRemoved());
		assertEquals(100, DoomArmor.points(marine));
		assertEquals(DoomArmor.GREEN, DoomArmor.type(marine));
		// A pickup is expected to report an "overlay: " message line.
		assertTrue(Report.lines().stream().anyMatch(l -> l.startsWith("overlay: ")), Report.lines().toString());
		assertEquals(java.util.List.of("dsitemup"), Scene.heard());

		DoomPickup second = DoomPickup.of(level, DoomPickup.Kind.GREEN_ARMOR, marine.position());
		level.addFreshEntity(second);
		GameBoot.type("tick");
		// A second green armor is left lying because it would not raise his 100 points.
		assertFalse(second.isRemoved(), "100 points already worn");
		second.discard();
		DoomArmor.set(marine, 0, DoomArmor.NONE);
		Scene.player(1000.5, 40.5, false);
	}
}
