package com.jalvalix.weapons;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Tells the server the player pressed use to charge a weapon. It carries no data.
 */
public record ChargeWeaponPayload() implements CustomPacketPayload {
	/**
	 * The unit codec writes no bytes and always decodes to this instance, so this is the only
	 * value to send.
	 */
	public static final ChargeWeaponPayload INSTANCE = new ChargeWeaponPayload();
	/**
	 * The id jalvalix:charge_weapon must be registered the same way on client and server.
	 */
	public static final CustomPacketPayload.Type<ChargeWeaponPayload> TYPE =
		new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("jalvalix", "charge_weapon"));
	public static final StreamCodec<ByteBuf, ChargeWeaponPayload> CODEC =
		StreamCodec.unit(INSTANCE);

	@Override
	public CustomPacketPayload.Type<ChargeWeaponPayload> type() {
		return TYPE;
	}
}
