package com.mojang.blaze3d.platform;

/**
 * Stand-in for Minecraft's InputConstants: the key codes (GLFW's) the mod binds, the kinds of input,
 * and the key names the host's typed `key` lines use ("m", "escape", "key.keyboard.caps.lock"...).
 */

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
	public static final int UNKNOWN = -1;
	public static final int KEY_CAPSLOCK = GLFW.GLFW_KEY_CAPS_LOCK;
	public static final int KEY_M = GLFW.GLFW_KEY_M;

	private static final Map<String, Integer> KEYS = new LinkedHashMap<>();

	static {
		for (char c = 'a'; c <= 'z'; c++)
			KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_A + (c - 'a'));
		for (char c = '0'; c <= '9'; c++)
			KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_0 + (c - '0'));
		KEYS.put("escape", GLFW.GLFW_KEY_ESCAPE);
		KEYS.put("enter", GLFW.GLFW_KEY_ENTER);
		KEYS.put("keypad.enter", GLFW.GLFW_KEY_KP_ENTER);
		KEYS.put("backspace", GLFW.GLFW_KEY_BACKSPACE);
		KEYS.put("tab", GLFW.GLFW_KEY_TAB);
		KEYS.put("space", GLFW.GLFW_KEY_SPACE);
		KEYS.put("left", GLFW.GLFW_KEY_LEFT);
		KEYS.put("right", GLFW.GLFW_KEY_RIGHT);
		KEYS.put("up", GLFW.GLFW_KEY_UP);
		KEYS.put("down", GLFW.GLFW_KEY_DOWN);
		KEYS.put("page.up", GLFW.GLFW_KEY_PAGE_UP);
		KEYS.put("page.down", GLFW.GLFW_KEY_PAGE_DOWN);
		KEYS.put("caps.lock", GLFW.GLFW_KEY_CAPS_LOCK);
		KEYS.put("left.shift", GLFW.GLFW_KEY_LEFT_SHIFT);
		KEYS.put("left.control", GLFW.GLFW_KEY_LEFT_CONTROL);
	}

	private InputConstants() {
	}

	/** The key code of a key name ("m", "escape", "caps.lock" or "key.keyboard.m"), or UNKNOWN. */
	public static int standin$keyCode(String name) {
		String key = name.toLowerCase(Locale.ROOT);
		if (key.startsWith("key.keyboard."))
			key = key.substring("key.keyboard.".length());
		return KEYS.getOrDefault(key, KEYS.getOrDefault(key.replace('_', '.'), UNKNOWN));
	}

	/** A key's name as the controls screen shows it: "M", "Caps Lock", "Escape"... */
	public static String standin$displayName(int code) {
		for (Map.Entry<String, Integer> e : KEYS.entrySet())
			if (e.getValue() == code) {
				StringBuilder name = new StringBuilder();
				for (String word : e.getKey().split("\\.")) {
					if (!name.isEmpty())
						name.append(' ');
					name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
				}
				return name.toString();
			}
		return "Key " + code;
	}

	/** Stand-in for InputConstants.Type: the kind of input a key mapping is bound to. */
	public enum Type {
		KEYSYM,
		SCANCODE,
		MOUSE
	}
}
