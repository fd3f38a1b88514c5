package net.minecraft.network.protocol;

/** Stand-in for Minecraft's Packet: a message to the other side; here only recorded and queued. */
public interface Packet<T> {
}
