package net.minecraft.client;

/** Stand-in for Minecraft's KeyboardHandler: the clipboard (the host has none: always empty). */
public class KeyboardHandler {
	public String getClipboard() {
		return "";
	}
}
