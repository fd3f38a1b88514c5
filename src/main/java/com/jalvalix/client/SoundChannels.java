/*
 * Plays server-sent origin sounds while keeping at most one tracked instance per entity id or per
 * block position. init registers a payload receiver and a disconnect hook that empties both maps.
 * For each payload, start checks it, stops the instance stored for that origin, plays the new one
 * and stores it in its place. Once a map grows past its threshold, finished instances are swept
 * out.
 */
package com.jalvalix.client;

import com.jalvalix.DoomSounds;
import com.jalvalix.OriginSoundPayload;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/**
 * Keeps one playing instance per origin: a new sound from the same entity or block stops
 * the one it started before.
 */
public final class SoundChannels {

    /**
     * Keyed by entity id, taken from the payload's long origin narrowed to int.
     */
    private static final Map<Integer, SoundInstance> entities = new HashMap<>();
    /**
     * Keyed by the packed block-position long that BlockPos.of decodes.
     */
    private static final Map<Long, SoundInstance> blocks = new HashMap<>();

    // disconnects clear the maps; past this size finished instances are dropped
    private static final int SWEEP_AT = 256;

    public static void init() {
        // The receiver defers to client().execute, so start runs on the client thread rather than
        // the network thread.
        ClientPlayNetworking.registerGlobalReceiver(OriginSoundPayload.TYPE,
            (payload, context) -> context.client().execute(() -> start(context.client(), payload)));

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            entities.clear();
            blocks.clear();
        });
    }

    private static void start(Minecraft mc, OriginSoundPayload payload) {
        ClientLevel level = mc.level;
        SoundEvent event = DoomSounds.byIndex(payload.sound());
        SoundSource[] sources = SoundSource.values();
        // A missing level, an unknown sound index, or a source ordinal outside
        // SoundSource.values() drops the payload without playing anything.
        if (level == null || event == null
            || payload.source() < 0 || payload.source() >= sources.length) return;

        SoundSource source = sources[payload.source()];
        SoundManager sounds = mc.getSoundManager();
        RandomSource random = level.getRandom();

        if (payload.block()) {
            // Removing before putting means the old sound is stopped and its entry replaced, so
            // each origin keeps only its newest instance.
            cut(sounds, blocks.remove(payload.origin()));
            SoundInstance now = new SimpleSoundInstance(event, source, payload.volume(), 1.0f,
                random, BlockPos.of(payload.origin()));
            sounds.play(now);
            blocks.put(payload.origin(), now);
            sweep(sounds, blocks);
        } else {
            // Only the low 32 bits of origin are used as the entity id.
            int id = (int) payload.origin();
            cut(sounds, entities.remove(id));
            // follows the entity if the client knows it, else plays at the sent position
            Entity origin = level.getEntity(id);
            SoundInstance now = origin != null
                ? new EntityBoundSoundInstance(event, source, payload.volume(), 1.0f,
                    origin, random.nextLong())
                : new SimpleSoundInstance(event, source, payload.volume(), 1.0f, random,
                    payload.x(), payload.y(), payload.z());
            sounds.play(now);
            entities.put(id, now);
            sweep(sounds, entities);
        }
    }

    private static void cut(SoundManager sounds, SoundInstance old) {
        if (old != null) sounds.stop(old);
    }

    private static void sweep(SoundManager sounds, Map<?, SoundInstance> map) {
        // The sweep runs only above SWEEP_AT entries. At 257 entries, every instance the manager
        // no longer reports as active is removed, and sounds still playing stay.
        if (map.size() > SWEEP_AT) map.values().removeIf(instance -> !sounds.isActive(instance));
    }

    private SoundChannels() {}
}
