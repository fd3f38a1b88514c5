package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A world whose rules file holds the old rule marinebalance starts with it as compatibility. */
class SavedRulesTest {
	@TempDir
	Path dir;

	/** What /gamerule says of the compatibility rule in a start of a world saved with these rule keys. */
	private String compatibilityLoaded(String world, String... keys) throws Exception {
		CompoundBinaryTag.Builder data = CompoundBinaryTag.builder();
		for (String key : keys)
			data.putBoolean(key, key.endsWith("marinebalance"));
		Path file = dir.resolve(world).resolve("run/world/data/minecraft/game_rules.dat");
		Files.createDirectories(file.getParent());
		BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("data", data.build()).build(), file, BinaryTagIO.Compression.GZIP);
		return GameBoot.start(dir.resolve(world), "/gamerule jalvalix:compatibility\nquit\n");
	}

	@Test
	void theOldMarinebalanceRuleLoadsAsCompatibilityUnlessThatIsSaved() throws Exception {
		String log = compatibilityLoaded("old", "jalvalix:marinebalance");
		assertTrue(log.contains("Gamerule jalvalix:compatibility is currently set to: true"), log);
		log = compatibilityLoaded("both", "jalvalix:marinebalance", "jalvalix:compatibility");
		assertTrue(log.contains("Gamerule jalvalix:compatibility is currently set to: false"), log);
	}
}
