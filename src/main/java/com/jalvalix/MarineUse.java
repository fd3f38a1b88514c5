package com.jalvalix;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

/**
 * Use-item behaviour: marines grunt 'no way' on items they have no use for
 * (spears, shields and food), and refuse to use them - unless compatibility is on.
 * The refusal returns InteractionResult.FAIL, which cancels the use.
 */
public final class MarineUse {
    /**
     * Repeated NoWay packets less than 2 ticks apart give a single grunt.
     */
    private static final int MIN_GAP_TICKS = 2;

    private static final Map<UUID, Long> lastGrunt = new HashMap<>();

    public static void init() {
        PayloadTypeRegistry.serverboundPlay().register(NoWay.TYPE, NoWay.CODEC);
        // The packet only asks for a grunt; grunt() checks the player's state again before playing
        // it.
        ServerPlayNetworking.registerGlobalReceiver(NoWay.TYPE, (payload, context) ->
                // Run the grunt on the server thread.
                context.server().execute(() -> grunt(context.player())));

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                lastGrunt.remove(handler.getPlayer().getUUID()));

        // This callback only refuses the use and plays no sound; the grunt comes from the NoWay
        // packet. Non-marines pass first, then compatibility players, and only then is the item
        // checked.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            if (!MarineMode.isMarine(player)) return InteractionResult.PASS;
            // A compatibility player uses items as in vanilla.
            if (MarineRules.compatibility(level)) return InteractionResult.PASS;
            ItemStack held = player.getItemInHand(hand);
            // Spears by tag, food by its component, shields by BLOCKS_ATTACKS; every other item
            // passes.
            if (held.is(ItemTags.SPEARS) || held.has(DataComponents.FOOD)
                    || held.has(DataComponents.BLOCKS_ATTACKS)) {
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });
    }

    private static void grunt(ServerPlayer player) {
        // Non-marines, dead players and spectators stay silent, and no time is recorded for them.
        if (!MarineMode.isMarine(player) || !player.isAlive() || player.isSpectator()) return;
        long now = player.level().getGameTime();
        // Same sentinel as the pain sound, so the first grunt always plays.
        long last = lastGrunt.getOrDefault(player.getUUID(), -100000L);
        // Never let a backwards clock silence the grunt.
        if (last > now) last = -100000L;
        if (now - last < MIN_GAP_TICKS) return;
        lastGrunt.put(player.getUUID(), now);
        DoomSounds.start(player.level(), player, DoomSounds.NOWAY, SoundSource.PLAYERS, 1.0f);
    }

    private MarineUse() {}

    /** Client -> server: the marine tried to use an item that has no regular use. */
    public record NoWay() implements CustomPacketPayload {
        public static final NoWay INSTANCE = new NoWay();

        public static final Type<NoWay> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("jalvalix", "no_way"));

        public static final StreamCodec<ByteBuf, NoWay> CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<NoWay> type() {
            return TYPE;
        }
    }
}
