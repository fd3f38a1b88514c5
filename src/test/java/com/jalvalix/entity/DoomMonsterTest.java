/*
 * Drives Doom monsters on the booted host through typed commands and direct calls, then reads back
 * their state, the player's attachments and the host's printed report. Each test works at its own
 * x, well apart from the others, and ends by discarding non-players around that spot so the next
 * test starts clean. The static helpers summon, shoot and clear are shared with the other entity
 * tests. nextRoll steps the shared game random table so that a pain roll can be forced either way.
 */
package com.jalvalix.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.MarineMode;
import com.jalvalix.doom.DoomDamage;
import com.jalvalix.doom.DoomFeel;
import com.jalvalix.doom.DoomPressure;
import com.jalvalix.doom.DoomRandom;
import com.jalvalix.doom.DoomShootable;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.Report;

class DoomMonsterTest {
	@Test
	void anImpBesideThePlayerHuntsItWithFireballs() {
		GameBoot.host();
		GameBoot.type("/tp 0.5 64 0.5");
		DoomMonster imp = summon("imp", 6.5, 64, 0.5);
		// The report only grows, so lines added after this index are the ones the hundred ticks
		// below produced.
		int from = Report.lines().size();
		GameBoot.type("tick 100");
		List<String> lines = Report.lines().subList(from, Report.lines().size());
		assertTrue(imp.getTarget() instanceof ServerPlayer, "the imp acquired the player");
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("+ jalvalix:troopshot")), "it threw a fireball");
		assertTrue(lines.stream().anyMatch(l -> l.matches("health Player .*") && lost(l)), "the player lost health");
		imp.discard();
	}

	@Test
	void aDoomHitPainsByChanceAndTheKillLeavesACorpseADropAndPays() {
		var host = GameBoot.host();
		GameBoot.type("/tp 500.5 64 0.5");
		boolean wasMarine = MarineMode.isMarine(host.player);
		if (!wasMarine)
			GameBoot.type("/marine");
		ServerPlayer player = host.player;
		DoomMonster zombie = summon("zombieman", 500.5, 64, 8.5);
		int chance = zombie.info.painChance();
		int pain = zombie.info.pain();

		// Leaves the next roll at or above the pain chance, so this first hit must not put the
		// zombie into pain.
		nextRoll(false, chance);
		shoot(player, zombie, 5);
		assertNotSame(zombie.info.states()[pain], zombie.state(), "a roll at or over the chance gives no pain");
		assertSame(player, zombie.getTarget(), "the shooter is the new target");
		GameBoot.type("tick 11");
		nextRoll(true, chance);
		shoot(player, zombie, 5);
		assertSame(zombie.info.states()[pain], zombie.state(), "a roll under the chance gives pain");

		GameBoot.type("tick 11");
		// Counters are read before the kill; a missing attachment reads as zero kills or neutral
		// pressure.
		int kills = attached(player, "bounty_kills", 0);
		int rp = attached(player, "pressure", DoomPressure.Pressure.NEUTRAL).rp();
		// Doom mode is on only for the killing blow, and the kill count and pressure are checked
		// after it is off again.
		GameBoot.type("/gamerule jalvalix:doommode true");
		assertTrue(shoot(player, zombie, 10), "the killing blow lands");
		// The search box for the drop is taken right after the blow, one block around the block
		// the zombie stands in.
		var fell = new AABB(zombie.blockPosition()).inflate(1);
		GameBoot.type("/gamerule jalvalix:doommode false");
		assertEquals(kills + 1, attached(player, "bounty_kills", 0), "the bounty counted the kill");
		assertTrue(attached(player, "pressure", DoomPressure.Pressure.NEUTRAL).rp() > rp, "the kill raised the pressure score");

		GameBoot.type("tick 60");
		assertTrue(zombie.isDeadOrDying() && !zombie.isRemoved(), "the corpse stays");
		assertTrue(zombie.inTerminalState() && !zombie.solid(), "on its last death frame, not solid");
		var drops = player.level().getEntitiesOfClass(DoomPickup.class, fell, p -> p.kind() == DoomPickup.Kind.CLIP);
		assertFalse(drops.isEmpty(), "the zombieman dropped its clip");
		clear(500, 0);
		if (!wasMarine)
			GameBoot.type("/marine");
	}

	@Test
	void statesOfNoTicsRunThroughAndTheNullStateRemoves() {
		GameBoot.host();
		GameBoot.type("/tp 1000.5 64 200.5");
		DoomMonster vile = summon("archvile", 1000.5, 64, 0.5);
		// The attack opens on a frame of 0 tics, whose action runs on the way to the next.
		vile.setState(vile.info.missile());
		assertSame(vile.info.states()[vile.info.missile() + 1], vile.state());

		// The lost soul's death frames end in the null state.
		DoomMonster soul = summon("lost_soul", 1004.5, 64, 0.5);
		// Dealing the monster's full spawn health in Doom points kills it with one hit.
		shoot(GameBoot.host().player, soul, soul.info.spawnHealth());
		// The two fifteen-tick waits bracket the end of the death frames: the soul is still
		// present after 15 ticks and removed after 30.
		GameBoot.type("tick 15");
		assertFalse(soul.isRemoved(), "still on its death frames");
		GameBoot.type("tick 15");
		assertTrue(soul.isRemoved(), "gone after them");
		clear(1000, 0);
	}

	@Test
	void aLostSoulsChargeEndsOnWhatItHits() {
		GameBoot.host();
		GameBoot.type("/tp 1500.5 64 200.5");
		DoomMonster soul = summon("lost_soul", 1500.5, 64, 0.5);
		DoomMonster zombie = summon("zombieman", 1500.5, 64, 5.5);
		soul.setTarget(zombie);
		// Entering the frame after the missile frame is enough to start the charge, with the
		// zombie five blocks ahead.
		soul.setState(soul.info.missile() + 1);
		assertTrue(soul.skullFly, "charging");
		GameBoot.type("tick 10");
		assertFalse(soul.skullFly, "the charge ended");
		assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "on the zombieman, which it hurt");
		clear(1500, 0);
	}

	@Test
	void anArchvileRaisesACorpseAhead() {
		var host = GameBoot.host();
		GameBoot.type("/tp 2000.5 64 200.5");
		// The corpse lies one block east of where the archvile is placed.
		DoomMonster zombie = summon("zombieman", 2001.5, 64, 0.5);
		shoot(host.player, zombie, zombie.info.spawnHealth());
		GameBoot.type("tick 30");
		assertTrue(zombie.inTerminalState(), "a corpse");
		DoomMonster vile = summon("archvile", 2000.5, 64, 0.5);
		DoomMonster imp = summon("imp", 2001.5, 64, 0.5);
		// Facing east, vileChase checks the cell ahead, which holds both the corpse and the living
		// imp.
		vile.moveDir = MonsterAi.DI_EAST;
		MonsterAi.vileChase(vile);
		assertTrue(zombie.inTerminalState(), "no corpse is raised inside a living imp");
		imp.discard();
		// The archvile is reset to its start and direction so the second call checks the same
		// cell, now without the imp.
		vile.setPos(2000.5, 64, 0.5);
		vile.moveDir = MonsterAi.DI_EAST;
		MonsterAi.vileChase(vile);
		assertSame(vile.info.states()[MonsterAi.VILE_HEAL], vile.state(), "the archvile heals");
		assertTrue(zombie.isAlive() && !zombie.isDeadOrDying() && zombie.solid(), "the corpse lives again");
		assertEquals(zombie.getMaxHealth(), zombie.getHealth());
		assertSame(zombie.info.states()[zombie.info.raise()], zombie.state());
		clear(2000, 0);
	}

	/** Summons a monster with the typed command and finds it by the id the host printed. */
	static DoomMonster summon(String name, double x, double y, double z) {
		// Only report lines added by this summon are searched, so an earlier monster of the same
		// name is not picked up.
		int from = Report.lines().size();
		GameBoot.type("/summon jalvalix:" + name + " " + x + " " + y + " " + z);
		String added = Report.lines().subList(from, Report.lines().size()).stream()
				.filter(l -> l.startsWith("+ jalvalix:" + name + " #")).findFirst().orElseThrow();
		// Splitting on runs of '#' and spaces turns a line such as "+ jalvalix:imp #42 ..." into
		// "+", "jalvalix:imp", "42", so index 2 is the entity id.
		int id = Integer.parseInt(added.split("[# ]+")[2]);
		return (DoomMonster) GameBoot.host().server.overworld().getEntity(id);
	}

	/** A marine's weapon hit of doomHp, as the gunplay deals it. */
	static boolean shoot(ServerPlayer player, Entity victim, int doomHp) {
		var level = player.level();
		// The Doom hit points are multiplied by the victim's health scale, so a count such as
		// spawnHealth maps onto the entity's own health. The result is whether the hurt landed.
		return DoomShootable.hurt(level, victim, DoomDamage.of(level, DoomDamage.WEAPON, player, player),
				doomHp * DoomFeel.healthScale(victim));
	}

	/** Removes all but players within 100 blocks of x, z. */
	static void clear(double x, double z) {
		var level = GameBoot.host().server.overworld();
		// The area is a square reaching 100 blocks each way from x, z, with no height limit;
		// players are kept so the host player survives.
		for (Entity e : level.getAllEntities())
			if (!(e instanceof ServerPlayer) && Math.abs(e.getX() - x) < 100 && Math.abs(e.getZ() - z) < 100)
				e.discard();
	}

	/**
	 * True when the fifth space-separated word parses to a smaller float than the third; a line
	 * with fewer words throws.
	 */
	private static boolean lost(String healthLine) {
		String[] w = healthLine.split(" ");
		return Float.parseFloat(w[4]) < Float.parseFloat(w[2]);
	}

	/** The value attached under jalvalix:path, or the default when none is. */
	@SuppressWarnings("unchecked")
	private static <T> T attached(Entity e, String path, T otherwise) {
		// Matches on the path of the attachment key alone, and the first match wins. The cast is
		// unchecked, so a value of another type fails only where it is used.
		return e.standin$attachments().entrySet().stream()
				.filter(a -> a.getKey().identifier().getPath().equals(path)).map(a -> (T) a.getValue())
				.findFirst().orElse(otherwise);
	}

	/** Steps the game's random table until its next roll is under the chance (or not under it). */
	private static void nextRoll(boolean under, int chance) {
		// Index k holds roll k of a fresh generator, with the 256th roll wrapping to index 0.
		int[] table = new int[256];
		DoomRandom fresh = new DoomRandom();
		for (int i = 1; i <= 256; i++)
			table[i & 255] = fresh.pRandom();
		int at = -1;
		// Rolls are drawn from the game generator until one occurs exactly once in the table,
		// which fixes where the generator stands. A value found twice or not at all is ambiguous,
		// so another roll is drawn.
		while (at < 0) {
			int v = DoomRandom.GAME.pRandom();
			int first = -1, count = 0;
			for (int i = 0; i < 256; i++)
				if (table[i] == v && count++ == 0)
					first = i;
			if (count == 1)
				at = first;
		}
		// While the roll after position at lies on the wrong side of the chance, one more roll is
		// spent and the position moves on, wrapping at 256. For example, with under true and
		// chance 100, the loop stops once the next table value is below 100.
		for (; table[(at + 1) & 255] < chance != under; at = (at + 1) & 255)
			DoomRandom.GAME.pRandom();
	}
}
