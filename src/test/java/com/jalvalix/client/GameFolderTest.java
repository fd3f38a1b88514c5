package com.jalvalix.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvalix.GameBoot;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start, run in a folder of its own (its game folder is run/ there), reads the DOOM
 * WAD it finds there, else the Freedoom in the jar, and keeps Always Run in the config folder.
 */
class GameFolderTest {
	@TempDir
	Path dir;

	/** A WAD of the kind holding the lumps, given as name, bytes, name, bytes, ...; its directory last. */
	private static byte[] wad(String kind, Object... lumps) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		ByteBuffer directory = ByteBuffer.allocate(8 * lumps.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < lumps.length; i += 2) {
			byte[] lump = (byte[]) lumps[i + 1];
			directory.putInt(12 + data.size()).putInt(lump.length)
					.put(Arrays.copyOf(((String) lumps[i]).getBytes(StandardCharsets.US_ASCII), 8));
			data.writeBytes(lump);
		}
		ByteBuffer wad = ByteBuffer.allocate(12 + data.size() + directory.capacity()).order(ByteOrder.LITTLE_ENDIAN);
		wad.put(kind.getBytes(StandardCharsets.US_ASCII)).putInt(lumps.length / 2).putInt(12 + data.size());
		return wad.put(data.toByteArray()).put(directory.array()).array();
	}

	@Test
	void theStartReadsTheIwadInTheConfigFolderPastAPwadAndAFileThatIsNoWadAndTheManualWantsArtItLacks() throws Exception {
		Path mods = Files.createDirectories(dir.resolve("run/mods"));
		Path config = Files.createDirectories(dir.resolve("run/config/jalvalix"));
		// A 1x1 patch: one column, one post of one pixel.
		byte[] patch = { 1, 0, 1, 0, 0, 0, 0, 0, 12, 0, 0, 0, 0, 1, 0, 7, 0, -1 };
		// By name doom2.wad is tried first and doom.wad second; mini.wad comes last.
		Files.write(mods.resolve("doom2.wad"), wad("PWAD", "MAP01", new byte[0], "PISGA0", patch));
		Files.writeString(dir.resolve("run/doom.wad"), "not a wad");
		Files.write(config.resolve("mini.wad"), wad("IWAD", "PLAYPAL", new byte[768], "S_START", new byte[0],
				"PISGA0", patch, "S_END", new byte[0]));
		String log = GameBoot.start(dir, "key m\ntick\n");
		assertTrue(log.contains("Not usable as a DOOM WAD: " + dir.resolve("run/doom.wad").toRealPath()), log);
		assertTrue(log.contains("Loaded DOOM art from " + config.resolve("mini.wad").toRealPath()), log);
		assertTrue(log.contains(" 1 sprites, 0 particle frames, 1 item icons, 0 sounds"), log);
		assertTrue(log.contains("overlay: The manual needs a DOOM WAD, and none could be read."), "no manual without its art");
	}

	@Test
	void withNoIwadAroundTheStartReadsTheFreedoomInTheJar() throws Exception {
		Files.write(Files.createDirectories(dir.resolve("run/mods")).resolve("doom2.wad"), wad("PWAD", "MAP01", new byte[0]));
		String log = GameBoot.start(dir, "");
		assertTrue(log.contains("Loaded DOOM art from the jar (/freedoom2.wad)"), log);
	}

	@Test
	void alwaysRunIsReadFromTheConfigFolderTurnedByCapsLockAndWrittenBack() throws Exception {
		Path file = Files.createDirectories(dir.resolve("run/config")).resolve("jalvalix-client.properties");
		Files.writeString(file, "always_run=FALSE\n");
		GameBoot.start(dir, "key caps_lock\ntick\n");
		assertTrue(Files.readString(file).contains("always_run=true"));
	}
}
