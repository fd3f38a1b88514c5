package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvalix.DoomItems;
import com.jalvalix.GameBoot;
import com.jalvalix.MarineMode;
import com.jalvalix.doom.DoomAmmo;

import java.util.stream.IntStream;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Report;

/** The held weapon's state machine, driven by the attack button; each shot goes to the server. */
class TriggerTest {
	private static final Host host = GameBoot.host();

	private static int slot(Item item) {
		Inventory inventory = host.player.getInventory();
		return IntStream.range(0, 9).filter(i -> item == null ? inventory.getItem(i).isEmpty() : inventory.getItem(i).is(item))
				.findFirst().orElseThrow();
	}

	private static long shots() {
		return Report.lines().stream().filter(l -> l.startsWith("sound jalvalix:doom.dspistol at")).count();
	}

	@Test
	void holdingAttackFiresThePistolOnlyOnceItIsUpThenOnceEveryFourteenTics() {
		boolean marine = MarineMode.isMarine(host.player);
		GameBoot.type("/tp 30000.5 64 0.5 0 0");
		if (!marine)
			GameBoot.type("/marine");
		if (DoomAmmo.count(host.player, DoomItems.PISTOL) == 0)
			GameBoot.type("/give jalvalix:pistol");
		GameBoot.type("/give jalvalix:bullet 2", "slot " + slot(null), "tick 30");
		int bullets = DoomAmmo.count(host.player, DoomItems.BULLET);
		Report.clear();
		try {
			// The fist goes down and the pistol comes up: 13 ticks each, the trigger waiting.
			GameBoot.type("slot " + slot(DoomItems.PISTOL), "hold attack 26");
			assertEquals(bullets, DoomAmmo.count(host.player, DoomItems.BULLET));
			// Then a shot 4 tics in and another 14 tics later, with the trigger held.
			GameBoot.type("hold attack 14", "tick 20");
			assertEquals(bullets - 2, DoomAmmo.count(host.player, DoomItems.BULLET));
			assertEquals(2, shots());
		} finally {
			if (!marine)
				GameBoot.type("/marine");
		}
	}
}
