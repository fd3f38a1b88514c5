/*
 * Compares a marine's body with a plain player's: no sprinting, no chest armour, no pushing and a
 * full-block step. It then checks that a thrust moves him through his client, that sneaking lowers
 * his step, and that the compatibility rule gives armour back.
 */
package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.doom.DoomPush;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MarineBodyTest {
	/** Pushes the player half a block a tick east from rest; the speed it got. */
	static double pushed(ServerPlayer player) {
		// Motion is zeroed first so the x speed read back is the push alone: 0.5 if it took, 0.0
		// if it was ignored.
		player.setDeltaMovement(Vec3.ZERO);
		player.push(0.5, 0, 0);
		return player.getDeltaMovement().x;
	}

	@Test
	void aMarineNeitherSprintsNorWearsArmorNorIsPushed() {
		ServerPlayer marine = Scene.player(1700.5, 0.5, true);
		assertFalse(marine.canSprint());
		assertFalse(marine.canUseSlot(EquipmentSlot.CHEST));
		// The command runs, but the chest slot stays empty because a marine cannot use it.
		GameBoot.type("/item replace entity @s armor.chest with minecraft:iron_chestplate");
		assertTrue(marine.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
		assertEquals(0.0, pushed(marine));
		assertEquals(1.0f, marine.maxUpStep(), 1e-6f);

		ServerPlayer player = Scene.player(1700.5, 0.5, false);
		assertTrue(player.canSprint() && player.canUseSlot(EquipmentSlot.CHEST));
		assertEquals(0.5, pushed(player));
	}

	@Test
	void doomThrustMovesAMarineCrouchingLowersHisStepAndCompatibilityGivesBackArmor() {
		ServerPlayer marine = Scene.player(1700.5, 20.5, true);
		DoomPush.thrust(marine, 0.5, 0);
		GameBoot.type("tick 1");
		// Starting from x 1700.5, passing 1700.9 means he moved more than 0.4 blocks east in the
		// one tick after the thrust.
		assertTrue(marine.getX() > 1700.9, "the thrust reached his client, which moved him: " + marine.getX());
		GameBoot.type("hold sneak");
		// Holding sneak drops his step from 1.0 to 0.6.
		assertEquals(0.6f, marine.maxUpStep(), 1e-6f);
		GameBoot.type("tick");
		var rules = marine.level().getGameRules();
		rules.set(MarineRules.COMPATIBILITY, true, marine.level().getServer());
		try {
			assertTrue(marine.canUseSlot(EquipmentSlot.CHEST));
		} finally {
			rules.set(MarineRules.COMPATIBILITY, false, marine.level().getServer());
			Scene.player(1700.5, 20.5, false);
		}
	}
}
