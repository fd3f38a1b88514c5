/*
 * Calls BlockDamage.crater between a marine and an imp with marine griefing on. It checks that the
 * floor block under the crater's centre is broken while the imp's health and motion stay as they
 * were. The finally block discards everything near the marine, turns griefing off and unmakes the
 * marine.
 */
package com.jalvalix.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.MarineRules;
import com.jalvalix.Scene;
import com.jalvalix.entity.DoomMonster;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BlockDamageTest {
	@Test
	void aRocketsCraterBreaksTheFloorButTouchesNoOne() {
		ServerPlayer marine = Scene.player(1800.5, 0.5, true);
		var level = marine.level();
		level.getGameRules().set(MarineRules.MARINE_GRIEFING, true, level.getServer());
		try {
			GameBoot.type("/summon jalvalix:imp ~4 ~ ~");
			DoomMonster imp = level.getEntitiesOfClass(DoomMonster.class, marine.getBoundingBox().inflate(6), Entity::isAlive).getFirst();
			// Motion is zeroed first, so any push from the crater would show as a nonzero delta.
			imp.setDeltaMovement(Vec3.ZERO);
			float health = imp.getHealth();
			BlockDamage.crater(level, null, marine, new Vec3(1802.5, 64, 0.5));
			assertTrue(level.getBlockState(new BlockPos(1802, 63, 0)).isAir());
			assertEquals(health, imp.getHealth());
			assertEquals(Vec3.ZERO, imp.getDeltaMovement());
		} finally {
			level.getEntities(marine, marine.getBoundingBox().inflate(8), e -> true).forEach(Entity::discard);
			level.getGameRules().set(MarineRules.MARINE_GRIEFING, false, level.getServer());
			Scene.player(1800.5, 0.5, false);
		}
	}
}
