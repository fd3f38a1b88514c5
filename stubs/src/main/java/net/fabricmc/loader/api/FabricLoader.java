package net.fabricmc.loader.api;

/**
 * Stand-in for the Fabric loader's FabricLoader: the game folder is run/ under the working folder
 * (run/config for configs); the one mod, jalvalix, answers with the path it was loaded from.
 */

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModOrigin;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getGameDir() {
		return folder(Path.of("run").toAbsolutePath());
	}

	public Path getConfigDir() {
		return folder(getGameDir().resolve("config"));
	}

	/** The mod whose fabric.mod.json is on the class path: its origin is the jar or folder holding that file. */
	public Optional<ModContainer> getModContainer(String id) {
		if (!"jalvalix".equals(id))
			return Optional.empty();
		Path path = modPath();
		if (path == null)
			return Optional.empty();
		ModOrigin origin = new ModOrigin() {
			@Override
			public Kind getKind() {
				return Kind.PATH;
			}

			@Override
			public List<Path> getPaths() {
				return List.of(path);
			}
		};
		return Optional.of(() -> origin);
	}

	private static Path modPath() {
		URL url = FabricLoader.class.getResource("/fabric.mod.json");
		if (url == null)
			return null;
		try {
			String text = url.toString();
			if (text.startsWith("jar:"))
				return Path.of(URI.create(text.substring(4, text.indexOf("!/"))));
			return Path.of(url.toURI()).getParent();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return null;
		}
	}

	private static Path folder(Path path) {
		try {
			return Files.createDirectories(path);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
