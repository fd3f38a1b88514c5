package com.jalvalix;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: a manual action was refused. {@code kind} is the refused
 * action's kind, as in {@link ManualActionPayload}.
 */
public record ManualDeniedPayload(int kind) implements CustomPacketPayload {

    /**
     * Identified on the wire as jalvalix:manual_denied.
     */
    public static final Type<ManualDeniedPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, "manual_denied"));

    /**
     * A single varint. Any int decodes; it is not checked against ManualActionPayload's kinds.
     */
    public static final StreamCodec<ByteBuf, ManualDeniedPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ManualDeniedPayload::kind,
            ManualDeniedPayload::new);

    @Override
    public Type<ManualDeniedPayload> type() {
        return TYPE;
    }
}
