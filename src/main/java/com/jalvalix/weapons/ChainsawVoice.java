package com.jalvalix.weapons;

import com.jalvalix.DoomSounds;
import com.jalvalix.doom.DoomClock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * The chainsaw's own voice: sawup when raised, sawidl turning over and sawful
 * / sawhit cutting.
 */
public final class ChainsawVoice {
	/** How long the raise sound holds. */
	private static final int RAISE_TICKS = DoomClock.toMcTicks(16);

	/** How long a cut sound holds before it is repeated. */
	private static final int CUT_REPEAT_TICKS = DoomClock.toMcTicksFloor(4);

	/** How long the idle sound holds before it is repeated. */
	private static final int IDLE_REPEAT_TICKS = DoomClock.toMcTicks(8);

	/** How long a sound runs before a different one may replace it. */
	private static final int PREEMPT_TICKS = CUT_REPEAT_TICKS;

	/** How long after the last cut the saw stays out of idle. */
	private static final int CUT_TICKS = 4;

	private static final float VOICE_VOLUME = 1.0f;

	/**
	 * Per player, the sound playing and its countdowns.
	 */
	private static final class Voice {
		/** The saw sound currently playing. */
		private SoundEvent playing;
		/** Ticks before the current sound is repeated. */
		private int hold;
		/** Ticks before another sound may replace the current one. */
		private int preempt;
		/** Ticks left before the saw falls back to idle. */
		private int cutTicks;
	}

	private static final Map<UUID, Voice> voices = new HashMap<>();

	public static void init() {
		ServerTickEvents.END_SERVER_TICK.register(ChainsawVoice::tick);
		// Forgets the voice on disconnect, so the map does not keep players who left.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> voices.remove(handler.getPlayer().getUUID()));
	}

	/**
	 * A player holding the chainsaw just cut; {@code hit} tells whether it struck something.
	 */
	public static void cutting(ServerPlayer player, boolean hit) {
		Voice voice = voices.get(player.getUUID());
		// No voice means the saw has not been raised on a tick yet, so the cut plays nothing.
		if (voice == null) {
			return;
		}
		voice.cutTicks = CUT_TICKS;
		SoundEvent want = hit ? DoomSounds.SAWHIT : DoomSounds.SAWFUL;
		// Keep a running cut sound; restart on a different cut or once it has run out.
		if (want == voice.playing && voice.hold != 0) {
			return;
		}
		start(player, voice, want, CUT_REPEAT_TICKS, PREEMPT_TICKS);
	}

	private static void tick(MinecraftServer server) {
		for (var player : server.getPlayerList().getPlayers()) {
			UUID id = player.getUUID();
			// Putting the saw away, dying or spectating drops the voice, so the next draw plays
			// sawup again.
			if (DoomWeaponItem.held(player) != WeaponSpec.CHAINSAW || !player.isAlive() || player.isSpectator()) {
				voices.remove(id);
				continue;
			}
			Voice voice = voices.get(id);
			// First tick with the saw in hand: raise it.
			if (voice == null) {
				voice = new Voice();
				voices.put(id, voice);
				// A preempt as long as the raise keeps idle from cutting the raise short.
				start(player, voice, DoomSounds.SAWUP, RAISE_TICKS, RAISE_TICKS);
				continue;
			}
			// The countdowns stop at zero.
			if (voice.hold > 0) {
				voice.hold--;
			}
			if (voice.preempt > 0) {
				voice.preempt--;
			}
			if (voice.cutTicks > 0) {
				voice.cutTicks--;
			}
			// Idle is requested only 4 ticks after the last cut.
			if (voice.cutTicks == 0) {
				request(player, voice, DoomSounds.SAWIDL, IDLE_REPEAT_TICKS, PREEMPT_TICKS);
			}
		}
	}

	/**
	 * Starts a sound unless the same one is still holding, or a different one may not yet be
	 * replaced.
	 */
	private static void request(ServerPlayer player, Voice voice, SoundEvent want, int hold, int preempt) {
		// The same sound waits for its hold to run out; a different one waits for the preempt.
		boolean quiet = want == voice.playing ? voice.hold > 0 : voice.preempt > 0;
		if (quiet) {
			return;
		}
		start(player, voice, want, hold, preempt);
	}

	private static void start(ServerPlayer player, Voice voice, SoundEvent sound, int hold, int preempt) {
		DoomSounds.start(player.level(), player, sound, SoundSource.PLAYERS, VOICE_VOLUME);
		voice.playing = sound;
		voice.hold = hold;
		voice.preempt = preempt;
	}

	private ChainsawVoice() {
	}
}
