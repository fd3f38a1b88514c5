/*
 * Drives marine mode through commands and through ManualActionPayloads sent as if from a client,
 * then reads what each player's client was queued on Wire.CLIENT_QUEUE. Helpers join extra non-op
 * players, send manual actions and filter the queue by recipient. Each test removes its extra
 * player in a finally block and puts back any global it changed, because the booted server, the
 * host player and the static station clock are shared across tests.
 */
package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.block.ArmorStationBlockEntity;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.doom.DoomArmor;

import java.util.List;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRule;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Report;
import standin.Wire;

/** Marine mode, the op commands, the rules and the colours, by command and by the manual's payload. */
class MarineModeTest {
	/**
	 * The boot happens on first use, so loading this class starts the shared server and client.
	 */
	private static final Host host = GameBoot.host();

	/** A second, non-op player joins (and is told about everyone, as on a join). */
	private static ServerPlayer join(String name) {
		ServerPlayer player = new ServerPlayer(host.server, host.server.overworld(), name);
		host.server.getPlayerList().placeNewPlayer(player);
		// The queue is cleared so the join's own announcements do not count toward a test's
		// checks.
		Wire.CLIENT_QUEUE.clear();
		return player;
	}

	private static void manual(ServerPlayer player, int kind, int index, boolean value) {
		Wire.toServer(host.server, player, new ManualActionPayload(kind, index, value));
	}

	/** The payloads waiting for one player's client. */
	private static List<Object> sentTo(ServerPlayer player) {
		return Wire.CLIENT_QUEUE.stream().filter(d -> d.to() == player)
				.map(d -> (Object) ((ClientboundCustomPayloadPacket) d.packet()).payload()).toList();
	}

	private static boolean told(ServerPlayer to, ServerPlayer about, boolean marine) {
		// Matches the exact status payload, so the id, UUID, marine flag and current colour must
		// all agree.
		return sentTo(to).contains(new MarineStatusPayload(about.getId(), about.getUUID(), marine, MarineMode.colourOf(about)));
	}

	private static int lamp(GameRule<Boolean> rule) {
		// A rule's lamp index is its position in MarineRules.all(); a rule missing from that list
		// gives -1.
		return MarineRules.all().indexOf(rule);
	}

	@Test
	void marineCommandAndMarineKeyTurnAPlayerIntoAMarineForEveryClientWithTheKitOnce() {
		ServerPlayer recruit = join("Recruit");
		try {
			double step = recruit.getAttributeValue(Attributes.STEP_HEIGHT);
			Scene.run(recruit, "/marine");
			assertTrue(MarineMode.isMarine(recruit));
			// Becoming a marine adds 0.4 to step height and hands over one pistol and 50 bullets.
			assertEquals(step + 0.4, recruit.getAttributeValue(Attributes.STEP_HEIGHT), 1e-6);
			assertEquals(1, DoomAmmo.count(recruit, DoomItems.PISTOL));
			assertEquals(50, DoomAmmo.count(recruit, DoomItems.BULLET));
			assertTrue(told(host.player, recruit, true), "the other client hears of the new marine");

			Scene.run(recruit, "/marine");
			assertFalse(MarineMode.isMarine(recruit));
			assertEquals(step, recruit.getAttributeValue(Attributes.STEP_HEIGHT), 1e-6);
			assertTrue(told(host.player, recruit, false));

			manual(recruit, ManualActionPayload.TOGGLE_MARINE, 0, true);
			assertTrue(MarineMode.isMarine(recruit));
			// Turning marine again by the manual leaves the counts at one pistol and 50 bullets.
			assertEquals(1, DoomAmmo.count(recruit, DoomItems.PISTOL), "the kit comes once");
			assertEquals(50, DoomAmmo.count(recruit, DoomItems.BULLET));
		} finally {
			host.server.getPlayerList().remove(recruit);
		}
	}

	@Test
	void opCommandsSetTheStationClockAndTheArmorAndANonOpCannotRunThem() {
		// The station clock is a static field, so its value is saved here and put back in the
		// finally block.
		int clock = ArmorStationBlockEntity.ticksPerCharge;
		ServerPlayer guest = join("Guest");
		try {
			GameBoot.type("/marine station fast", "/marine armor 150 2");
			// The fast clock sets ticksPerCharge to 200, and armor 150 2 gives 150 points of the
			// BLUE type.
			assertEquals(200, ArmorStationBlockEntity.ticksPerCharge);
			assertEquals(150, DoomArmor.points(host.player));
			assertEquals(DoomArmor.BLUE, DoomArmor.type(host.player));

			Scene.run(guest, "/marine station normal");
			Scene.run(guest, "/marine armor 100 1");
			// The guest is not an op, so neither command changes anything.
			assertEquals(200, ArmorStationBlockEntity.ticksPerCharge);
			assertEquals(0, DoomArmor.points(guest));
		} finally {
			host.server.getPlayerList().remove(guest);
			GameBoot.type("/marine armor 0 0");
			ArmorStationBlockEntity.ticksPerCharge = clock;
		}
	}

	@Test
	void aRuleLampSetsTheRuleForEveryClient() {
		ServerPlayer watcher = join("Watcher");
		Report.clear();
		try {
			manual(host.player, ManualActionPayload.SET_RULE, lamp(MarineRules.SPRITE_DESPAWN), false);
			assertFalse(host.server.overworld().getGameRules().get(MarineRules.SPRITE_DESPAWN));
			// The change is announced in chat, as a /gamerule change is.
			assertTrue(Report.lines().contains("chat: Gamerule jalvalix:spritedespawn is now set to: false"));
			assertTrue(sentTo(watcher).contains(MarineRules.snapshot(host.server)), "the rules reach every client");
			assertFalse(MarineRules.snapshot(host.server).spriteDespawn());
		} finally {
			host.server.getPlayerList().remove(watcher);
			GameBoot.type("/gamerule jalvalix:spritedespawn true");
		}
	}

	@Test
	void theManualRefusesWhatItsSenderMayNotDo() {
		ServerPlayer guest = join("Guest");
		try {
			manual(guest, ManualActionPayload.SET_RULE, lamp(MarineRules.COMPATIBILITY), true);
			assertFalse(MarineRules.compatibility(host.server.overworld()), "a non-op sets no rule");
			// A denied rule change answers with a denial and then the current rule snapshot, so
			// the client's lamps go back.
			assertEquals(List.of(new ManualDeniedPayload(ManualActionPayload.SET_RULE), MarineRules.snapshot(host.server)),
					sentTo(guest), "denied, and the lamps put back");

			Wire.CLIENT_QUEUE.clear();
			manual(host.player, ManualActionPayload.SET_RULE, lamp(MarineRules.VANILLA_HUD), true);
			assertFalse(MarineRules.vanillaHud(host.server.overworld()));
			assertTrue(sentTo(host.player).contains(new ManualDeniedPayload(ManualActionPayload.SET_RULE)),
					"the vanilla HUD needs compatibility");
			GameBoot.type("/gamerule jalvalix:vanilla_hud true", "tick 20");
			// Even when set by /gamerule, the vanilla HUD rule is off again within 20 ticks while
			// compatibility is off.
			assertFalse(host.server.overworld().getGameRules().get(MarineRules.VANILLA_HUD), "and is turned off without it");

			Wire.CLIENT_QUEUE.clear();
			// A spectator asking to become a marine is refused.
			guest.gameMode.changeGameModeForPlayer(GameType.SPECTATOR);
			manual(guest, ManualActionPayload.TOGGLE_MARINE, 0, true);
			assertFalse(MarineMode.isMarine(guest));
			assertEquals(List.of(new ManualDeniedPayload(ManualActionPayload.TOGGLE_MARINE)), sentTo(guest));
		} finally {
			host.server.getPlayerList().remove(guest);
		}
	}

	@Test
	void aColourPickedInTheManualIsMirroredToEveryClient() {
		ServerPlayer painter = join("Painter");
		try {
			// For SET_COLOUR, the index argument carries the colour.
			manual(painter, ManualActionPayload.SET_COLOUR, MarineColor.RED, false);
			assertEquals(MarineColor.RED, MarineMode.colourOf(painter));
			// The host's client hears of the colour even though the painter is not a marine.
			assertTrue(sentTo(host.player).contains(new MarineStatusPayload(painter.getId(), painter.getUUID(), false, MarineColor.RED)));
		} finally {
			host.server.getPlayerList().remove(painter);
		}
	}
}
