/*
 * kill summons a monster 5 blocks east of the marine and kills it with a WEAPON hit credited to
 * him. It then discards the body, and gathers and discards every living pickup in an 8-block box,
 * returning their kinds. horde sets the DOOM_MODE rule. Tests compare drops with the rule off and
 * on, and always turn it off again in finally.
 */
package com.jalvalix.doom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.MarineRules;
import com.jalvalix.Scene;
import com.jalvalix.entity.DoomMonster;
import com.jalvalix.entity.DoomPickup;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class DoomBountyTest {
	/** Summons the monster 5 blocks east of the player and kills it with a marine's shot; the kinds that fell. */
	static List<DoomPickup.Kind> kill(ServerPlayer marine, String monster) {
		var level = marine.level();
		// The monster summoned 5 blocks east, and whatever it drops, falls inside this box.
		AABB around = marine.getBoundingBox().inflate(8);
		GameBoot.type("/summon jalvalix:" + monster + " ~5 ~ ~");
		// Takes the first living monster in the box, so the summoned one must be the only one
		// there.
		DoomMonster victim = level.getEntitiesOfClass(DoomMonster.class, around, Entity::isAlive).getFirst();
		// A 100000 hit is meant to kill in one blow, whatever the monster's health.
		victim.hurtServer(level, DoomDamage.of(level, DoomDamage.WEAPON, marine, marine), 100000f);
		// Discarding the body keeps it out of the next call's search.
		victim.discard();
		List<DoomPickup.Kind> kinds = new ArrayList<>();
		for (DoomPickup thing : level.getEntitiesOfClass(DoomPickup.class, around, Entity::isAlive)) {
			kinds.add(thing.kind());
			// Discarded once counted, so a later kill does not count them again.
			thing.discard();
		}
		return kinds;
	}

	static void horde(ServerPlayer player, boolean on) {
		player.level().getGameRules().set(MarineRules.DOOM_MODE, on, player.level().getServer());
	}

	@Test
	void aCyberdemonKilledUnderTheHordePaysItsTable() {
		ServerPlayer marine = Scene.player(1100.5, 0.5, true);
		// The same monster killed with the rule off must drop no soulsphere.
		assertTrue(!kill(marine, "cyberdemon").contains(DoomPickup.Kind.SOULSPHERE), "no table drops without the horde");
		horde(marine, true);
		try {
			assertTrue(kill(marine, "cyberdemon").containsAll(List.of(DoomPickup.Kind.SOULSPHERE,
					DoomPickup.Kind.MEGAARMOR, DoomPickup.Kind.ROCKET_LAUNCHER, DoomPickup.Kind.ROCKET_BOX)));
		} finally {
			horde(marine, false);
			Scene.player(1100.5, 0.5, false);
		}
	}

	@Test
	void everyTenthKillPaysAStimpack() {
		ServerPlayer marine = Scene.player(1100.5, 30.5, true);
		horde(marine, true);
		try {
			// No cacodemon drops a stimpack of its own, and at full health the pressure drops none.
			int stims = 0;
			// Ten kills, so exactly one stimpack must come from the every-tenth-kill pay.
			for (int i = 0; i < 10; i++)
				stims += (int) kill(marine, "cacodemon").stream().filter(k -> k == DoomPickup.Kind.STIMPACK).count();
			assertEquals(1, stims);
		} finally {
			horde(marine, false);
			Scene.player(1100.5, 30.5, false);
		}
	}
}
