/*
 * Tests what a marine's death takes and what it gives back. The pistol and the backpack go, and a
 * single clip pickup is left rather than any item entity. The respawned marine gets a pistol but
 * not the starting bullets. Under keepInventory, both the pistol and the backpack stay.
 */
package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.doom.DoomDamage;
import com.jalvalix.entity.DoomPickup;
import com.jalvalix.inv.MarineBackpack;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.Test;

class MarineDeathTest {
	static void die(ServerPlayer marine) {
		// The invulnerability window is cleared so the hit is not ignored; 1000 is far beyond the
		// 20 health a fresh player has.
		marine.invulnerableTime = 0;
		marine.hurtServer(marine.level(), DoomDamage.of(marine.level(), DoomDamage.MONSTER, null, null), 1000f);
		assertTrue(marine.isDeadOrDying());
	}

	@Test
	void aDeadMarineLosesPistolAndBackpackDropsPickupsAndRespawnsWithAPistol() {
		ServerPlayer marine = Scene.player(1300.5, 0.5, true);
		Scene.backpack(marine);
		marine.getInventory().setItem(0, new ItemStack(DoomItems.PISTOL));
		marine.getInventory().setItem(1, new ItemStack(DoomItems.BULLET, 30));
		die(marine);
		var near = marine.getBoundingBox().inflate(4);
		List<DoomPickup> things = marine.level().getEntitiesOfClass(DoomPickup.class, near, Entity::isAlive);
		// Within 4 blocks the only pickup is one clip; no pistol pickup appears.
		assertEquals(List.of(DoomPickup.Kind.CLIP), things.stream().map(DoomPickup::kind).toList(), "the pistol is taken");
		assertTrue(marine.level().getEntitiesOfClass(ItemEntity.class, near, Entity::isAlive).isEmpty());
		// The pickups are removed so later tests in the shared world do not find them.
		things.forEach(Entity::discard);

		GameBoot.type("respawn");
		ServerPlayer reborn = GameBoot.host().player;
		// Respawning makes a new player object, which must still be a marine with the full 20
		// health.
		assertTrue(reborn != marine && MarineMode.isMarine(reborn) && reborn.getHealth() == 20f);
		assertTrue(reborn.getInventory().contains(new ItemStack(DoomItems.PISTOL)));
		assertFalse(reborn.getInventory().contains(new ItemStack(DoomItems.BULLET)), "the starting bullets come once");
		assertFalse(MarineBackpack.has(reborn));
		Scene.player(1300.5, 0.5, false);
	}

	@Test
	void underKeepInventoryNothingIsTaken() {
		ServerPlayer marine = Scene.player(1300.5, 20.5, true);
		var rules = marine.level().getGameRules();
		rules.set(GameRules.KEEP_INVENTORY, true, marine.level().getServer());
		try {
			Scene.backpack(marine);
			marine.getInventory().setItem(5, new ItemStack(DoomItems.PISTOL));
			die(marine);
			GameBoot.type("respawn");
			ServerPlayer reborn = GameBoot.host().player;
			// With keepInventory the pistol is still in slot 5, where it was put.
			assertEquals(DoomItems.PISTOL, reborn.getInventory().getItem(5).getItem());
			assertTrue(MarineBackpack.has(reborn));
			MarineBackpack.onDeath(reborn);
		} finally {
			rules.set(GameRules.KEEP_INVENTORY, false, marine.level().getServer());
			Scene.player(1300.5, 20.5, false);
		}
	}
}
