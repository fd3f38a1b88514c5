package com.jalvalix;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client → server: a manual action. {@code kind} selects which: toggle the
 * marine, set slot {@code index}'s rule, or set the colour.
 */
public record ManualActionPayload(int kind, int index, boolean value) implements CustomPacketPayload {

    /** Toggle the marine. */
    public static final int TOGGLE_MARINE = 0;
    /** Slot {@code index}'s rule. */
    public static final int SET_RULE = 1;
    /** Set the marine's colour. */
    public static final int SET_COLOUR = 2;

    /**
     * Identified on the wire as jalvalix:manual_action.
     */
    public static final Type<ManualActionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(JalvaLix.MOD_ID, "manual_action"));

    /**
     * Field order here is wire order: kind, index, value. The codec accepts any int kind, so the
     * receiver must handle values other than 0 to 2.
     */
    public static final StreamCodec<ByteBuf, ManualActionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ManualActionPayload::kind,
            ByteBufCodecs.VAR_INT, ManualActionPayload::index,
            ByteBufCodecs.BOOL, ManualActionPayload::value,
            ManualActionPayload::new);

    @Override
    public Type<ManualActionPayload> type() {
        return TYPE;
    }
}
