/*
 * Empty request payload that a client sends to ask the server for marine statuses. Its type alone
 * carries the meaning.
 */
package com.jalvalix;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client -> server: "send me marine statuses".
 */
public record MarineStatusRequestPayload() implements CustomPacketPayload {
    public static final MarineStatusRequestPayload INSTANCE = new MarineStatusRequestPayload();

    public static final Type<MarineStatusRequestPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("jalvalix", "marine_status_request"));

    /**
     * The unit codec writes no bytes and always decodes to INSTANCE, so any two requests are the
     * same object.
     */
    public static final StreamCodec<ByteBuf, MarineStatusRequestPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<MarineStatusRequestPayload> type() {
        return TYPE;
    }
}
