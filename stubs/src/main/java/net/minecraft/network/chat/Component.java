package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft's Component: chat text, literal or translatable. getString gives the plain text;
 * a translation key is looked up in assets/&lt;ns&gt;/lang/en_us.json on the class path (ns being any dotted
 * part of the key, or minecraft), else the key itself is shown, with %s arguments filled.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public interface Component {
	String getString();

	Style getStyle();

	MutableComponent copy();

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent empty() {
		return literal("");
	}

	static MutableComponent translatable(String key) {
		return new MutableComponent(null, key, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	/** The English text of a translation key, or null if no lang file on the class path has it. */
	static String translate(String key) {
		String[] parts = key.split("\\.");
		for (int i = 0; i <= parts.length; i++) {
			String text = Lang.of(i < parts.length ? parts[i] : "minecraft").get(key);
			if (text != null)
				return text;
		}
		return null;
	}

	/** The en_us.json tables read so far, by namespace. */
	final class Lang {
		private static final Map<String, Map<String, String>> TABLES = new ConcurrentHashMap<>();

		private Lang() {
		}

		static Map<String, String> of(String namespace) {
			return TABLES.computeIfAbsent(namespace, ns -> {
				Map<String, String> table = new HashMap<>();
				if (!ns.matches("[a-z0-9_.-]+"))
					return table;
				InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json");
				if (in == null)
					return table;
				try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
						table.put(e.getKey(), e.getValue().getAsString());
				} catch (IOException e) {
					throw new IllegalStateException("Cannot read the " + ns + " lang file", e);
				}
				return table;
			});
		}
	}
}
