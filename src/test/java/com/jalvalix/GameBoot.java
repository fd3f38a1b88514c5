package com.jalvalix;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import standin.Host;
import standin.Report;

/**
 * Boots the mod once per test JVM as the start does (the main and client entrypoints named in
 * fabric.mod.json, then the server with its op player and the client for it), and hands the host
 * to the tests.
 */
public final class GameBoot {
	private static Host host;

	private GameBoot() {
	}

	public static synchronized Host host() {
		if (host == null) {
			Report.quiet = true;
			try (var in = GameBoot.class.getResourceAsStream("/fabric.mod.json")) {
				var mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				var entrypoints = mod.getAsJsonObject("entrypoints");
				for (var main : entrypoints.getAsJsonArray("main"))
					((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
				for (var client : entrypoints.getAsJsonArray("client"))
					((ClientModInitializer) Class.forName(client.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			host = Host.start();
			host.startClient();
		}
		return host;
	}

	/** Runs typed lines as the start reads them. */
	public static void type(String... lines) {
		for (String line : lines)
			if (!host().line(line))
				throw new IllegalArgumentException("not a host line: " + line);
	}
}
