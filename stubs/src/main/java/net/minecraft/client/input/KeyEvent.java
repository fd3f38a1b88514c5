package net.minecraft.client.input;

/** Stand-in for Minecraft's KeyEvent: a key pressed (GLFW key code, scancode, modifier bits). */

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) {
	/** Control (or Command) with V: a paste. */
	public boolean isPaste() {
		return key == GLFW.GLFW_KEY_V && (modifiers & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SUPER)) != 0;
	}
}
