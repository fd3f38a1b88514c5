package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for the Fabric API's PacketSender: sends payloads to the other side of one connection. */

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface PacketSender {
	void sendPacket(CustomPacketPayload payload);
}
