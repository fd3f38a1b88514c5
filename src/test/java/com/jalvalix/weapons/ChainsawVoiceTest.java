/*
 * Checks which chainsaw sounds a marine hears: raised when first held, idling after a while,
 * cutting air, biting a zombieman, and raised again when reselected. Each Scene.heard call is
 * taken to cover only what was heard since the previous call, which is why one call is made just
 * to discard sounds.
 */
package com.jalvalix.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.Scene;
import com.jalvalix.entity.DoomMonster;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Wire;

class ChainsawVoiceTest {
	static ServerPlayer sawyer(double z) {
		ServerPlayer marine = Scene.player(1400.5, z, true);
		marine.getInventory().setItem(0, new ItemStack(DoomItems.CHAINSAW));
		return marine;
	}

	static void cut(ServerPlayer marine) {
		// Sends the fire payload as the client would; sawyer put the saw in slot 0.
		Wire.toServer(marine.level().getServer(), marine, FireWeaponPayload.INSTANCE);
	}

	@Test
	void theSawIsRaisedThenIdlesThenCuts() {
		ServerPlayer marine = sawyer(0.5);
		GameBoot.type("tick");
		assertEquals(List.of("dssawup"), Scene.heard());
		GameBoot.type("tick 12");
		assertEquals(List.of("dssawidl"), Scene.heard());
		cut(marine);
		assertEquals(List.of("dssawful"), Scene.heard());
		Scene.player(1400.5, 0.5, false);
	}

	@Test
	void aBiteIsSawhitAndTheSawDrawnAgainIsRaisedAnew() {
		ServerPlayer marine = sawyer(20.5);
		GameBoot.type("/summon jalvalix:zombieman ~ ~ ~1.5", "tick 12");
		Scene.heard();
		cut(marine);
		assertTrue(Scene.heard().contains("dssawhit"));
		marine.level().getEntitiesOfClass(DoomMonster.class, marine.getBoundingBox().inflate(4), m -> true)
				.forEach(DoomMonster::discard);
		marine.getInventory().setSelectedSlot(1);
		GameBoot.type("tick");
		marine.getInventory().setSelectedSlot(0);
		GameBoot.type("tick");
		assertTrue(Scene.heard().contains("dssawup"));
		Scene.player(1400.5, 20.5, false);
	}
}
