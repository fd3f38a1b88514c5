/*
 * Carries one server-to-client verdict: whether the entity with this id carries the backpack.
 * MarineBackpack.announce fills it from the carrier's attachment, and the client stores it through
 * clientSet.
 */
package com.jalvalix.inv;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server → client: does {@code entityId} currently carry the backpack? */
public record MarineBackpackPayload(int entityId, boolean backpack) implements CustomPacketPayload {

    public static final Type<MarineBackpackPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("jalvalix", "marine_backpack"));

    /**
     * Writes the id as an int, then the flag, and reads them back in the same order into the
     * constructor. Reordering the pairs changes the wire format for both sides.
     */
    public static final StreamCodec<ByteBuf, MarineBackpackPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, MarineBackpackPayload::entityId,
            ByteBufCodecs.BOOL, MarineBackpackPayload::backpack,
            MarineBackpackPayload::new);

    @Override
    public Type<MarineBackpackPayload> type() {
        return TYPE;
    }
}
