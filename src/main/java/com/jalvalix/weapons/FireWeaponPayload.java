/*
 * An empty network payload that signals a fire request; it carries no bytes, so receiving the
 * packet is the whole message.
 */
package com.jalvalix.weapons;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** "Fire!" payload — carries no data. */
public record FireWeaponPayload() implements CustomPacketPayload {

    public static final FireWeaponPayload INSTANCE = new FireWeaponPayload();

    public static final Type<FireWeaponPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("jalvalix", "fire_weapon"));

    /**
     * Writes nothing and decodes every packet to the shared INSTANCE, so there is no per-shot
     * data.
     */
    public static final StreamCodec<ByteBuf, FireWeaponPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<FireWeaponPayload> type() {
        return TYPE;
    }
}
