/*
 * Carries the seven rule flags to a client. MarineRules.snapshot builds one from the overworld's
 * game rules, and MarineRules.clientSet copies values() into the client mirror.
 */
package com.jalvalix;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server -> client: the live compatibility rules, in {@link MarineRules#NAMES} order. */
public record RulesPayload(boolean compatibility, boolean vanillaHud, boolean doomBehavior,
                           boolean doomMode, boolean doomItems, boolean spriteDespawn,
                           boolean marineGriefing) implements CustomPacketPayload {
    public static final Type<RulesPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("jalvalix", "rules"));

    /**
     * Seven booleans at one byte each. The order must match the constructor and MarineRules.NAMES,
     * or a flag lands in the wrong slot on the client.
     */
    public static final StreamCodec<ByteBuf, RulesPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, RulesPayload::compatibility,
            ByteBufCodecs.BOOL, RulesPayload::vanillaHud,
            ByteBufCodecs.BOOL, RulesPayload::doomBehavior,
            ByteBufCodecs.BOOL, RulesPayload::doomMode,
            ByteBufCodecs.BOOL, RulesPayload::doomItems,
            ByteBufCodecs.BOOL, RulesPayload::spriteDespawn,
            ByteBufCodecs.BOOL, RulesPayload::marineGriefing,
            RulesPayload::new);

    /** In {@link MarineRules#NAMES} order, for the mirror. */
    public boolean[] values() {
        // A fresh array is built on each call. clientSet copies as many entries as the mirror
        // holds, so any added rule needs a new entry here as well as in NAMES, DEFAULTS, snapshot
        // and the codec.
        return new boolean[] {compatibility, vanillaHud, doomBehavior,
                doomMode, doomItems, spriteDespawn, marineGriefing};
    }

    @Override
    public Type<RulesPayload> type() {
        // This type is the key the payload registry and the receivers match on.
        return TYPE;
    }
}
