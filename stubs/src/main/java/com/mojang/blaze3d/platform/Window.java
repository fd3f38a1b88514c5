package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's Window: a fixed window whose GUI is 427 x 240 scaled pixels. */
public final class Window {
	public static final int GUI_WIDTH = 427;
	public static final int GUI_HEIGHT = 240;

	public int getGuiScaledWidth() {
		return GUI_WIDTH;
	}

	public int getGuiScaledHeight() {
		return GUI_HEIGHT;
	}
}
