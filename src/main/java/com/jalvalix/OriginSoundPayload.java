package com.jalvalix;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A sound played from an origin - a block position when {@code block} is set, otherwise
 * an entity id - with its source, volume and position.
 */
public record OriginSoundPayload(boolean block, long origin, int sound, byte source,
                                 float volume, float x, float y, float z) implements CustomPacketPayload {
    public static final Type<OriginSoundPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("jalvalix", "origin_sound"));

    /**
     * Wire order is the field order below. VAR_LONG keeps small entity ids short, but a large or
     * negative packed position takes up to ten bytes.
     */
    public static final StreamCodec<ByteBuf, OriginSoundPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, OriginSoundPayload::block,
            // a packed block position or an entity id
            ByteBufCodecs.VAR_LONG, OriginSoundPayload::origin,
            ByteBufCodecs.VAR_INT, OriginSoundPayload::sound,
            ByteBufCodecs.BYTE, OriginSoundPayload::source,
            ByteBufCodecs.FLOAT, OriginSoundPayload::volume,
            ByteBufCodecs.FLOAT, OriginSoundPayload::x,
            ByteBufCodecs.FLOAT, OriginSoundPayload::y,
            ByteBufCodecs.FLOAT, OriginSoundPayload::z,
            OriginSoundPayload::new);

    @Override
    public Type<OriginSoundPayload> type() {
        return TYPE;
    }
}
