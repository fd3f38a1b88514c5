package net.minecraft.client;

/**
 * Stand-in for Minecraft's KeyMapping: a named action bound to a key, with its held state and a
 * count of clicks not yet consumed. Every mapping made is kept by name, for the host's `key` lines.
 */

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
	private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

	private final String name;
	private final InputConstants.Type type;
	private final int key;
	private final Category category;
	private boolean isDown;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
		this.name = name;
		this.type = type;
		this.key = key;
		this.category = category;
		ALL.put(name, this);
	}

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean down) {
		isDown = down;
	}

	/** Takes one click not yet consumed; false when there is none. */
	public boolean consumeClick() {
		if (clickCount == 0)
			return false;
		clickCount--;
		return true;
	}

	/** Whether this key event is the key this mapping is bound to. */
	public boolean matches(KeyEvent event) {
		return type == InputConstants.Type.KEYSYM && event.key() == key;
	}

	/** The bound key's name, as the controls screen shows it. */
	public Component getTranslatedKeyMessage() {
		return Component.literal(InputConstants.standin$displayName(key));
	}

	/** The key code this mapping is bound to. */
	public int standin$key() {
		return key;
	}

	/** A press of the mapping: one click more. */
	public static void standin$click(KeyMapping mapping) {
		mapping.clickCount++;
	}

	/** The mapping of this name ("key.jalvalix.manual"), or null. */
	public static KeyMapping standin$byName(String name) {
		return ALL.get(name);
	}

	/** The mappings bound to this keyboard key. */
	public static List<KeyMapping> standin$byKey(int key) {
		List<KeyMapping> found = new ArrayList<>();
		for (KeyMapping mapping : ALL.values())
			if (mapping.type == InputConstants.Type.KEYSYM && mapping.key == key)
				found.add(mapping);
		return found;
	}

	/** Stand-in for KeyMapping.Category: a heading the controls screen groups mappings under. */
	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
