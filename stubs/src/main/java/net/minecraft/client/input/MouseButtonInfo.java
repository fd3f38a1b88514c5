package net.minecraft.client.input;

/** Stand-in for Minecraft's MouseButtonInfo: which mouse button, with the modifier keys held. */
public record MouseButtonInfo(int button, int modifiers) {
}
