/*
 * Checks a cyberdemon's rocket from launch to blast on the running host. The attack spawns the
 * rocket, one tick moves it further along z, and within ten more ticks it has exploded. Both the
 * baron it was aimed at and a second baron two blocks to the side are hurt, and the blast does not
 * remove the second.
 */
package com.jalvalix.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;

import org.junit.jupiter.api.Test;

class DoomMissileTest {
	@Test
	void aCyberdemonsRocketFliesHitsAndItsBlastHurtsTheOneBeside() {
		GameBoot.host();
		GameBoot.type("/tp 2500.5 64 200.5");
		DoomMonster cyber = DoomMonsterTest.summon("cyberdemon", 2500.5, 64, 0.5);
		DoomMonster target = DoomMonsterTest.summon("baron", 2500.5, 64, 10.5);
		DoomMonster beside = DoomMonsterTest.summon("baron", 2502.5, 64, 10.5);
		cyber.setTarget(target);
		MonsterAttacks.cyberAttack(cyber);
		// The rocket is found by class within three blocks of the cyberdemon's box, and getFirst
		// throws if the attack spawned none.
		DoomMissile rocket = GameBoot.host().server.overworld().getEntitiesOfClass(DoomMissile.class,
				cyber.getBoundingBox().inflate(3), m -> true).getFirst();
		double z = rocket.getZ();
		GameBoot.type("tick 1");
		assertTrue(rocket.getZ() > z && !rocket.exploding(), "the rocket flies toward its target");
		GameBoot.type("tick 10");
		assertTrue(rocket.exploding() || rocket.isRemoved(), "it hit and exploded");
		assertTrue(target.getHealth() < target.getMaxHealth(), "the one it hit is hurt");
		assertTrue(beside.getHealth() < beside.getMaxHealth(), "so is the one beside it, by the blast");
		assertFalse(beside.isRemoved());
		DoomMonsterTest.clear(2500, 0);
	}
}
