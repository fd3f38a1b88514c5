/*
 * Network payload that tells a client whether an entity is a marine and what colour it has. The
 * entity is identified by both its numeric id and its UUID.
 */
package com.jalvalix;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Marine status for one entity: whether it is a marine, and its colour.
 */
public record MarineStatusPayload(int entityId, UUID uuid, boolean marine,
                                  int colour) implements CustomPacketPayload {
    public static final Type<MarineStatusPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("jalvalix", "marine_status"));

    /**
     * Fields are written in component order, and the constructor reads them back in that order.
     * The entity id is a fixed four-byte int, while the colour is a variable-length int, which
     * takes five bytes when negative.
     */
    public static final StreamCodec<ByteBuf, MarineStatusPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, MarineStatusPayload::entityId,
            UUIDUtil.STREAM_CODEC, MarineStatusPayload::uuid,
            ByteBufCodecs.BOOL, MarineStatusPayload::marine,
            ByteBufCodecs.VAR_INT, MarineStatusPayload::colour,
            MarineStatusPayload::new);

    @Override
    public Type<MarineStatusPayload> type() {
        // This type is the key the payload registry and the receivers match on.
        return TYPE;
    }
}
