/*
 * Each test puts entities or a player into the world through typed commands, ticks once so the
 * client knows of them, then runs a single world frame through ClientRender and looks for a
 * "render" line per thing in what Report collected. Players are matched by entity id and name. The
 * other kinds are matched by regular expression, because their ids are not known ahead. Each
 * finally block removes what the test added and ticks, so later tests see a clean area.
 */
package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;
import com.jalvalix.Scene;

import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.DeltaTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.ClientRender;
import standin.Host;
import standin.Report;

/** Each renderer run over its entities in the world frame; players drawn as marines. */
class RenderersTest {
	/**
	 * Fetched once when the class loads, so every test here shares this host's server and player.
	 */
	private static final Host host = GameBoot.host();
	/**
	 * Render type and texture folder that every sprite-drawn entity reports; the checks append the
	 * sprite name after it.
	 */
	private static final String SPRITES = "entity_cutout jalvalix:textures/doom/sprites/";

	/** What one world frame reports it drew. */
	private static List<String> frame() {
		// Cleared first so the returned lines come from this frame alone.
		Report.clear();
		ClientRender.frame(new DeltaTracker.DefaultValue(1f));
		return Report.lines();
	}

	@Test
	void aPlayerTheClientKnowsAsAMarineIsDrawnAsTheMarineSpriteWithHisNameElseAsTheModel() {
		// A second player joined to the server gives the host's client another player to draw.
		ServerPlayer other = new ServerPlayer(host.server, host.server.overworld(), "Gunner");
		host.server.getPlayerList().placeNewPlayer(other);
		try {
			GameBoot.type("/tp 40400.5 64 0.5 0 0");
			// "/marine" run as him toggles him: the first run makes him a marine, and the second
			// run below turns him back.
			Scene.run(other, "/marine");
			// Three blocks south of the host, who faces south, and turned to face him, which is
			// the view the playa1 sprite is expected for.
			other.snapTo(40400.5, 64, 3.5, 180, 0);
			GameBoot.type("tick 1");
			// The prefix carries his entity id, so only his own render line can match.
			String drawn = "render minecraft:player #" + other.getId() + ": ";
			assertTrue(frame().contains(drawn + SPRITES + "playa1.png, name Gunner"), Report.lines().toString());
			Scene.run(other, "/marine");
			GameBoot.type("tick 1");
			assertTrue(frame().contains(drawn + "entity_cutout minecraft:textures/entity/player/wide/steve.png, name Gunner"));
		} finally {
			// Removed in finally so the extra player does not stay on the server if an assertion
			// fails.
			host.server.getPlayerList().remove(other);
		}
	}

	@Test
	void monstersMissilesVileFirePickupsAndTheMedbayDoorsAreDrawn() {
		BlockPos medbay = new BlockPos(40500, 64, 6);
		// Everything lies a few blocks south of the host, who faces south; the final "tick 1" lets
		// the client receive the entities and the block.
		GameBoot.type("/tp 40500.5 64 0.5 0 0", "/summon jalvalix:imp 40498 64 4", "/summon jalvalix:rocket 40500 66 4",
				"/summon jalvalix:vile_fire 40502 64 4", "/summon jalvalix:pickup 40504 64 4",
				"/setblock 40500 64 6 jalvalix:medbay", "tick 1");
		try {
			String report = String.join("\n", frame());
			// "\\d+" stands for any entity id; the medbay is a block entity and reports its
			// position instead.
			for (String drawn : List.of("jalvalix:imp #\\d+: " + SPRITES + "troo", "jalvalix:rocket #\\d+: " + SPRITES + "misl",
					"jalvalix:vile_fire #\\d+: " + SPRITES + "fire", "jalvalix:pickup #\\d+: " + SPRITES + "clip",
					"jalvalix:medbay at 40500, 64, 6: entity_cutout jalvalix:textures/block/medbay"))
				assertTrue(Pattern.compile("render " + drawn).matcher(report).find(), drawn + " in\n" + report);
		} finally {
			// Flag 3 both updates neighbours and sends the change to clients.
			host.server.overworld().setBlock(medbay, Blocks.AIR.defaultBlockState(), 3);
			// Discards every entity within 8 blocks of the medbay except the host player.
			host.server.overworld().getEntities(host.player, new AABB(medbay).inflate(8), e -> true).forEach(Entity::discard);
			GameBoot.type("tick 1");
		}
	}
}
