package net.minecraft.network.protocol.common;

/** Stand-in for Minecraft's ClientboundCustomPayloadPacket: carries a mod payload to the client. */

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClientboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<Object> {
}
