package com.jalvalix;

import com.jalvalix.doom.DoomRandom;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/**
 * The player pain sound, throttled per player: hits less than {@link #MIN_GAP_TICKS}
 * ticks after the last pain sound stay silent.
 */
public final class MarinePain {
    /**
     * Ten ticks is half a second at the normal 20 ticks per second.
     */
    private static final int MIN_GAP_TICKS = 10;

    /**
     * Keyed by player UUID. The entry is dropped on disconnect, so departed players do not stay in
     * the map.
     */
    private static final Map<UUID, Long> lastPain = new HashMap<>();

    public static void init() {
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                lastPain.remove(handler.getPlayer().getUUID()));
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, base, taken, blocked) -> {
            if (taken > 0F && entity instanceof ServerPlayer p && MarineMode.isMarine(p)) hurt(p);
        });
    }

    /** Plays the pain sound if due. */
    public static void hurt(ServerPlayer player) {
        // The chance roll is always drawn from the game random, keeping its sequence in step.
        boolean pain = DoomRandom.GAME.pRandom() < 255;
        if (!pain) return;

        long now = player.level().getGameTime();
        // The -100000 default lets the first hit always play. For example, at now 0 the gap is
        // 100000, well over 10.
        long last = lastPain.getOrDefault(player.getUUID(), -100000L);
        // Never let a backwards clock silence pain.
        if (last > now) last = -100000L;
        // With last 100, a hit at 105 stays silent (gap 5) and a hit at 110 plays (gap 10).
        if (now - last < MIN_GAP_TICKS) return;
        lastPain.put(player.getUUID(), now);
        DoomSounds.start(player.level(), player, DoomSounds.PLPAIN, SoundSource.PLAYERS, 1.0f);
    }

    private MarinePain() {}
}
