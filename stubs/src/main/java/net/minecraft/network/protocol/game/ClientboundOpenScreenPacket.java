package net.minecraft.network.protocol.game;

/** Stand-in for Minecraft's ClientboundOpenScreenPacket: the server opened a menu; the client opens its screen. */

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) implements Packet<Object> {
}
