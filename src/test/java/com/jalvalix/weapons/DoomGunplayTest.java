/*
 * Fires Doom weapons by delivering the client's fire and charge payloads to the server for fresh
 * marines, each at its own x. It then checks ammo, victims' health, spawned missiles, broken
 * blocks and sound packets queued back to the client. Typed ticks drive the timing between shots.
 * Players are removed in finally, and spawned entities are discarded there too.
 */
package com.jalvalix.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.DoomItems;
import com.jalvalix.DoomSounds;
import com.jalvalix.GameBoot;
import com.jalvalix.Scene;
import com.jalvalix.OriginSoundPayload;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.entity.DoomMissile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Wire;

/** Doom weapons fired and spun up through their payloads, as the client sends them. */
class DoomGunplayTest {
	private static final Host host = GameBoot.host();

	/** A marine of their own (so the trigger's memory starts fresh) at x, 64, 0.5 looking along +z. */
	private static ServerPlayer gunner(double x) {
		return Scene.joined("Gunner", x, true);
	}

	/** Given the weapon and the ammo, then the weapon's hotbar slot picked. */
	private static void hold(ServerPlayer gunner, Item weapon, String ammo) {
		// The give command is built from the weapon's registry id; ammo is an optional "id count"
		// argument, skipped when null.
		Scene.run(gunner, "/give " + BuiltInRegistries.ITEM.getKey(weapon));
		if (ammo != null)
			Scene.run(gunner, "/give " + ammo);
		for (int slot = 0; slot < 9; slot++)
			if (gunner.getInventory().getItem(slot).is(weapon))
				gunner.getInventory().setSelectedSlot(slot);
	}

	private static LivingEntity summon(ServerPlayer by, String type, double x, double z) {
		Scene.run(by, "/summon " + type + " " + x + " 64 " + z);
		// The new entity is taken as the first non-player within 0.1 of the spot, so the spot must
		// be empty beforehand.
		return (LivingEntity) near(x, z, 0.1).get(0);
	}

	private static List<Entity> near(double x, double z, double r) {
		// Searches only y 60 to 70, and skips players so the gunner is never returned.
		return host.server.overworld().getEntities(null, new AABB(x - r, 60, z - r, x + r, 70, z + r),
				e -> !(e instanceof Player));
	}

	private static void fire(ServerPlayer gunner) {
		Wire.toServer(host.server, gunner, FireWeaponPayload.INSTANCE);
	}

	@Test
	void thePistolKillsAnImpAtRangeSpendingABulletAShot() {
		ServerPlayer gunner = gunner(10_000.5);
		LivingEntity imp = summon(gunner, "jalvalix:imp", 10_000.5, 10.5);
		try {
			int shots = 0;
			// At most 20 shots, each followed by twenty ticks, well past the pistol's 8-tick gap
			// seen in the trigger test.
			while (imp.isAlive() && shots < 20) {
				fire(gunner);
				shots++;
				GameBoot.type("tick 20");
			}
			assertFalse(imp.isAlive(), "killed in " + shots + " shots");
			// Bullets start at 50, so each shot must have cost exactly one.
			assertEquals(50 - shots, DoomAmmo.count(gunner, DoomItems.BULLET));
		} finally {
			imp.discard();
			host.server.getPlayerList().remove(gunner);
		}
	}

	@Test
	void theRocketLauncherSpawnsItsRocketAndWithoutRocketsNothing() {
		ServerPlayer gunner = gunner(10_100.5);
		try {
			hold(gunner, DoomItems.ROCKET_LAUNCHER, "jalvalix:rocket 1");
			fire(gunner);
			// The second fire finds no rocket left, so only one missile should appear.
			fire(gunner);
			List<Entity> missiles = near(10_100.5, 0.5, 2);
			assertEquals(1, missiles.size());
			assertEquals(DoomMissile.Kind.ROCKET, ((DoomMissile) missiles.get(0)).kind());
			assertEquals(0, DoomAmmo.count(gunner, DoomItems.ROCKET_ITEM));
			missiles.get(0).discard();
		} finally {
			host.server.getPlayerList().remove(gunner);
		}
	}

	@Test
	void theFistAndTheChainsawHurtOnlyWithinReach() {
		ServerPlayer gunner = gunner(10_200.5);
		LivingEntity demon = summon(gunner, "jalvalix:demon", 10_200.5, 4.5);
		try {
			float full = demon.getHealth();
			// Slot 7 holds the fist, which the last assert relies on; the demon stands four blocks
			// ahead, beyond reach.
			gunner.getInventory().setSelectedSlot(7);
			fire(gunner);
			hold(gunner, DoomItems.CHAINSAW, null);
			fire(gunner);
			assertEquals(full, demon.getHealth(), "beyond the two blocks of reach");

			// At z 2.5 the demon is two blocks from the gunner at 0.5, within reach; the ten-tick
			// waits keep each shot from being refused.
			demon.snapTo(10_200.5, 64, 2.5, 0, 0);
			GameBoot.type("tick 10");
			fire(gunner);
			float sawn = demon.getHealth();
			assertTrue(sawn < full, "the saw cuts");
			GameBoot.type("tick 10");
			gunner.getInventory().setSelectedSlot(7);
			fire(gunner);
			assertTrue(demon.getHealth() < sawn, "the fist lands");
		} finally {
			demon.discard();
			host.server.getPlayerList().remove(gunner);
		}
	}

	@Test
	void theTriggerHoldsThreeShotsAndRegainsOneEveryFireGap() {
		ServerPlayer gunner = gunner(10_300.5);
		try {
			// Four fires back to back spend three bullets, 50 down to 47: the trigger holds three
			// shots and refuses the fourth.
			for (int i = 0; i < 4; i++)
				fire(gunner);
			assertEquals(47, DoomAmmo.count(gunner, DoomItems.BULLET));
			// Six ticks regain nothing; three more make nine, past the 8-tick gap, so one shot is
			// back.
			GameBoot.type("tick 6");
			fire(gunner);
			assertEquals(47, DoomAmmo.count(gunner, DoomItems.BULLET), "too early");
			GameBoot.type("tick 3");
			fire(gunner);
			assertEquals(46, DoomAmmo.count(gunner, DoomItems.BULLET), "the pistol's 14 tics are 8 ticks");
		} finally {
			host.server.getPlayerList().remove(gunner);
		}
	}

	@Test
	void shotsBreakTheBlockTheyHitOnlyWithMarineGriefingOn() {
		ServerPlayer gunner = gunner(10_500.5);
		BlockPos floor = new BlockPos(10_500, 63, 0);
		try {
			// Pitch 89 aims almost straight down at the floor block under the gunner.
			Scene.run(gunner, "/tp 10500.5 64 0.5 0 89");
			hold(gunner, DoomItems.SUPER_SHOTGUN, "jalvalix:shell 4");
			fire(gunner);
			assertFalse(host.server.overworld().getBlockState(floor).isAir());
			// Forty ticks pass before the second shot so it is not refused by the fire gap.
			GameBoot.type("/gamerule jalvalix:marine_griefing true", "tick 40");
			fire(gunner);
			assertTrue(host.server.overworld().getBlockState(floor).isAir());
		} finally {
			GameBoot.type("/gamerule jalvalix:marine_griefing false");
			host.server.getPlayerList().remove(gunner);
		}
	}

	@Test
	void theBfgSpinsUpOncePerFireGapAndNotWhenDry() {
		ServerPlayer gunner = gunner(10_400.5);
		try {
			hold(gunner, DoomItems.BFG9000, "jalvalix:cell 40");
			Wire.CLIENT_QUEUE.clear();
			// Two charge payloads in a row give one spin-up sound, since the second falls within
			// the same fire gap.
			Wire.toServer(host.server, gunner, ChargeWeaponPayload.INSTANCE);
			Wire.toServer(host.server, gunner, ChargeWeaponPayload.INSTANCE);
			assertEquals(1, spinUps(gunner));

			// The shot spends all forty cells, so after the gap a charge sends no spin-up.
			fire(gunner);
			GameBoot.type("tick 40");
			Wire.CLIENT_QUEUE.clear();
			Wire.toServer(host.server, gunner, ChargeWeaponPayload.INSTANCE);
			assertEquals(0, spinUps(gunner), "forty cells a shot, none left");
		} finally {
			// Non-players within 300 blocks are discarded to catch the shot wherever it flew.
			near(10_400.5, 0, 300).forEach(Entity::discard);
			host.server.getPlayerList().remove(gunner);
		}
	}

	private static long spinUps(ServerPlayer gunner) {
		// Every queued packet for this gunner is cast to a custom payload packet, and only origin
		// sounds carrying the BFG's index are counted.
		return Wire.CLIENT_QUEUE.stream().filter(d -> d.to() == gunner)
				.map(d -> ((ClientboundCustomPayloadPacket) d.packet()).payload())
				.filter(p -> p instanceof OriginSoundPayload s && s.sound() == DoomSounds.indexOf(DoomSounds.BFG)).count();
	}
}
