package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The stand-in host's start, as the game and its loader start a mod: read fabric.mod.json from
 * the class path, create the main entrypoint and initialize it, then the client one; then start
 * the server with one player (standin.Host) and the client for it (standin.Client), and run the
 * lines typed on standard input.
 */
public final class Start {
	private Start() {
	}

	public static void main(String[] args) throws Exception {
		JsonObject mod;
		try (InputStream in = Start.class.getResourceAsStream("/fabric.mod.json")) {
			if (in == null) {
				System.err.println("No fabric.mod.json on the class path");
				System.exit(1);
				return;
			}
			mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		var entrypoints = mod.getAsJsonObject("entrypoints");
		for (var main : entrypoints.getAsJsonArray("main")) {
			Object entrypoint = create(main.getAsString());
			if (entrypoint == null)
				System.exit(2);
			((ModInitializer) entrypoint).onInitialize();
		}
		// The server runs without the client half; the start still ends non-zero without it.
		boolean missing = false;
		for (var client : entrypoints.getAsJsonArray("client")) {
			Object entrypoint = create(client.getAsString());
			if (entrypoint == null)
				missing = true;
			else
				((ClientModInitializer) entrypoint).onInitializeClient();
		}
		System.out.println("Started " + mod.get("id").getAsString());
		Host host = Host.start(FabricLoader.getInstance().getGameDir().resolve("world"));
		if (!missing)
			host.startClient();
		host.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
		System.exit(missing ? 2 : 0);
	}

	/** Creates an entrypoint by its class name, or says which one it cannot load and gives null. */
	private static Object create(String name) throws Exception {
		Class<?> type;
		try {
			type = Class.forName(name);
		} catch (ClassNotFoundException | LinkageError e) {
			System.err.println("Cannot load entrypoint " + name + ": " + e);
			return null;
		}
		return type.getDeclaredConstructor().newInstance();
	}
}
