/*
 * Defines a field-less network payload whose shared INSTANCE travels with a unit codec, so nothing
 * is written to the buffer and decoding hands back that same object; send pushes it to one
 * player's client.
 */
package com.jalvalix.entity;

import io.netty.buffer.ByteBuf;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Empty signal telling a player's client to play the bonus flash.
 */
public record BonusFlashPayload() implements CustomPacketPayload {
	public static final BonusFlashPayload INSTANCE = new BonusFlashPayload();
	/**
	 * The channel id the payload is matched by; type() returns this same constant.
	 */
	public static final Type<BonusFlashPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("jalvalix", "bonus_flash"));
	public static final StreamCodec<ByteBuf, BonusFlashPayload> CODEC = StreamCodec.unit(INSTANCE);

	/**
	 * Goes only to this one player's connection.
	 */
	public static void send(ServerPlayer player) {
		ServerPlayNetworking.send(player, INSTANCE);
	}

	@Override
	public Type<BonusFlashPayload> type() {
		return TYPE;
	}
}
