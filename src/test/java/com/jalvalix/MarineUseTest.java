/*
 * Tests that a marine cannot eat unless the compatibility rule is on, and that the no-way sound
 * sent on request plays for marines only, at most once per two ticks.
 */
package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Wire;

class MarineUseTest {
	static InteractionResult eat(ServerPlayer player) {
		player.getInventory().setItem(0, new ItemStack(Items.COD));
		// Uses the cod in slot 0 from the main hand, as the server handles a right click.
		return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
	}

	static void noWay(ServerPlayer player) {
		// Sends the NoWay payload to the server as if it came from this player's client.
		Wire.toServer(player.level().getServer(), player, MarineUse.NoWay.INSTANCE);
	}

	@Test
	void aMarineRefusesFoodAndSaysNoWay() {
		ServerPlayer marine = Scene.player(1600.5, 0.5, true);
		GameBoot.type("tick 2");
		assertEquals(InteractionResult.FAIL, eat(marine));
		noWay(marine);
		assertEquals(List.of("dsnoway"), Scene.heard());
		Scene.player(1600.5, 0.5, false);
	}

	@Test
	void compatibilityEatsAndNoWayKeepsTwoTicksApartForMarinesOnly() {
		ServerPlayer marine = Scene.player(1600.5, 20.5, true);
		var rules = marine.level().getGameRules();
		rules.set(MarineRules.COMPATIBILITY, true, marine.level().getServer());
		try {
			assertEquals(InteractionResult.CONSUME, eat(marine), "he starts eating");
		} finally {
			rules.set(MarineRules.COMPATIBILITY, false, marine.level().getServer());
		}
		GameBoot.type("tick 2");
		noWay(marine);
		GameBoot.type("tick");
		// The second request comes one tick after the first, less than two ticks apart, so only
		// one sound is heard.
		noWay(marine);
		assertEquals(List.of("dsnoway"), Scene.heard());
		noWay(Scene.player(1600.5, 20.5, false));
		assertEquals(List.of(), Scene.heard());
	}
}
