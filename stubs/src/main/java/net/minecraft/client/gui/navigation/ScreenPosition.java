package net.minecraft.client.gui.navigation;

/** Stand-in for Minecraft's ScreenPosition: a point in GUI coordinates. */
public record ScreenPosition(int x, int y) {
}
