package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import standin.Host;
import standin.Report;

/**
 * Boots the mod once per test JVM as the start does (the main and client entrypoints named in
 * fabric.mod.json, then the server with its op player and the client for it), and hands the host
 * to the tests. Its world is a new one in a folder of its own, never saved, whatever a start left
 * in run/world.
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
				host = Host.start(Files.createTempDirectory("world"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			host.startClient();
		}
		return host;
	}

	/** Runs the start in the folder (its game folder is run/ there) on the typed lines, as a user does; what it printed. */
	public static String start(Path dir, String lines) throws IOException, InterruptedException {
		String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
				.filter(a -> a.startsWith("-javaagent:")).findFirst().orElseThrow();
		Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), agent,
				"-cp", System.getProperty("java.class.path"), "standin.Start")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		try (var in = start.getOutputStream()) {
			in.write(lines.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		start.getInputStream().transferTo(out);
		assertTrue(start.waitFor(60, TimeUnit.SECONDS));
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Runs typed lines as the start reads them. */
	public static void type(String... lines) {
		for (String line : lines)
			if (!host().line(line))
				throw new IllegalArgumentException("not a host line: " + line);
	}
}
