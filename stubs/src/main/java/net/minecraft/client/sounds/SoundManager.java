package net.minecraft.client.sounds;

/**
 * Stand-in for Minecraft's SoundManager: nothing is heard, but every sound played is reported by
 * its id (`sound <id> at x y z`, or `sound <id>` for one at the listener), and so is a playing
 * sound stopped (`stop <id> at x y z`). An event's sound comes from its namespace's sounds.json
 * (the first listed); it plays (is active until stopped) when
 * validateSoundResource finds its file and SoundBufferLibrary gives its buffer. The first buffer
 * of each file is reported (`buffer <file> <encoding> <rate> Hz <bits>-bit <channels> ch <frames>
 * frames`), as is a file whose buffer fails (`buffer <file> failed: <why>`).
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CompletionException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.audio.SoundBuffer;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceProvider;

import standin.Host;
import standin.Report;

public class SoundManager {
	private final Set<SoundInstance> active = new HashSet<>();
	private final Map<String, JsonObject> definitions = new HashMap<>();
	private final SoundBufferLibrary buffers = new SoundBufferLibrary();
	private final Map<Identifier, SoundBuffer> loaded = new HashMap<>();

	public void play(SoundInstance sound) {
		Identifier id = sound.getIdentifier();
		Report.line("sound " + id + (sound.isRelative() ? "" : " at " + Host.xyz(sound.getX(), sound.getY(), sound.getZ())));
		Sound file = soundOf(id);
		if (file != null && validateSoundResource(file, id, ResourceProvider.CLASS_PATH) && buffer(file.getPath()) != null)
			active.add(sound);
	}

	/** The file's buffer from the library (reported when first had), or null when it fails (reported). */
	private SoundBuffer buffer(Identifier path) {
		if (loaded.containsKey(path))
			return loaded.get(path);
		try {
			SoundBuffer buffer = buffers.getCompleteBuffer(path).join();
			var format = buffer.format();
			Report.line("buffer " + path + " " + format.getEncoding() + " " + (int) format.getSampleRate() + " Hz "
					+ format.getSampleSizeInBits() + "-bit " + format.getChannels() + " ch "
					+ buffer.data().remaining() / format.getFrameSize() + " frames");
			loaded.put(path, buffer);
			return buffer;
		} catch (CompletionException e) {
			Report.line("buffer " + path + " failed: " + e.getCause().getMessage());
			return null;
		}
	}

	/** Stops a playing sound, reported as `stop <id> at x y z`. */
	public void stop(SoundInstance sound) {
		if (active.remove(sound))
			Report.line("stop " + sound.getIdentifier()
					+ (sound.isRelative() ? "" : " at " + Host.xyz(sound.getX(), sound.getY(), sound.getZ())));
	}

	public boolean isActive(SoundInstance sound) {
		return active.contains(sound);
	}

	/** Whether the sound's file can be had from the provider. */
	public static boolean validateSoundResource(Sound sound, Identifier eventLocation, ResourceProvider provider) {
		return provider.standin$has(sound.getPath());
	}

	/** The first sound sounds.json lists for the event, or null when it lists none. */
	private Sound soundOf(Identifier event) {
		JsonObject all = definitions.computeIfAbsent(event.getNamespace(), SoundManager::read);
		JsonObject entry = all.getAsJsonObject(event.getPath());
		if (entry == null || !entry.has("sounds") || entry.getAsJsonArray("sounds").isEmpty())
			return null;
		JsonElement first = entry.getAsJsonArray("sounds").get(0);
		String name = first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString();
		Identifier location = name.contains(":") ? Identifier.parse(name)
				: Identifier.fromNamespaceAndPath(event.getNamespace(), name);
		return new Sound(location);
	}

	private static JsonObject read(String namespace) {
		try (InputStream in = SoundManager.class.getResourceAsStream("/assets/" + namespace + "/sounds.json")) {
			return in == null ? new JsonObject()
					: JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
