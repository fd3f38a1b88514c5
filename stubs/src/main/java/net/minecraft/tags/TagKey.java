package net.minecraft.tags;

/**
 * Stand-in for Minecraft's TagKey: a named tag of a registry. Its members are read, as the game reads a
 * data pack, from data/&lt;ns&gt;/tags/&lt;registry&gt;/&lt;path&gt;.json on the class path (every copy, nested
 * "#tags" followed); a tag with no file is empty.
 */

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
	private static final Map<String, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

	public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
		return new TagKey<>(registry, location);
	}

	/** True if the entry with this id is in the tag. */
	public boolean contains(Identifier id) {
		return members(registry.identifier().getPath(), location, new HashSet<>()).contains(id);
	}

	private static Set<Identifier> members(String folder, Identifier tag, Set<Identifier> seen) {
		String file = "data/" + tag.getNamespace() + "/tags/" + folder + "/" + tag.getPath() + ".json";
		Set<Identifier> cached = MEMBERS.get(file);
		if (cached != null)
			return cached;
		Set<Identifier> out = new HashSet<>();
		if (!seen.add(tag))
			return out;
		try {
			Enumeration<URL> urls = TagKey.class.getClassLoader().getResources(file);
			while (urls.hasMoreElements()) {
				try (InputStreamReader in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
					JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
					for (JsonElement value : json.getAsJsonArray("values")) {
						String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
						if (entry.startsWith("#"))
							out.addAll(members(folder, Identifier.parse(entry.substring(1)), seen));
						else
							out.add(Identifier.parse(entry));
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		MEMBERS.put(file, out);
		return out;
	}
}
