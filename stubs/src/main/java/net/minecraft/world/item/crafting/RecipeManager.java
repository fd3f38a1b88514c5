package net.minecraft.world.item.crafting;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Stand-in for Minecraft's RecipeManager: the server's loaded recipes, read as the game reads a
 * data pack from data/&lt;namespace&gt;/recipe/&lt;path&gt;.json in every folder and jar of the class path.
 */
public class RecipeManager {
	private static final ResourceKey<Registry<Recipe<?>>> RECIPE = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe"));
	private static final Pattern FILE = Pattern.compile("data/([a-z0-9_.-]+)/recipe/([a-z0-9_./-]+)\\.json");

	/** A recipe as its file gives it. */
	private record Read(JsonObject json) implements Recipe<Object> {
	}

	private final Map<Identifier, RecipeHolder<?>> recipes = new TreeMap<>();

	/**
	 * Reads every matching class-path file once, here, keeping raw JSON; the game loads data-pack
	 * recipes on reload and decodes them into typed recipes.
	 */
	public RecipeManager() {
		try {
			for (URL url : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
				if (url.getProtocol().equals("file")) {
					Path root = Path.of(url.toURI()).getParent();
					try (Stream<Path> files = Files.walk(root.resolve("data"))) {
						for (Path file : (Iterable<Path>) files::iterator)
							read(root.relativize(file).toString().replace(File.separatorChar, '/'), () -> Files.newInputStream(file));
					}
				} else if (url.openConnection() instanceof JarURLConnection connection) {
					connection.setUseCaches(false);
					try (JarFile jar = connection.getJarFile()) {
						for (JarEntry entry : Collections.list(jar.entries()))
							read(entry.getName(), () -> jar.getInputStream(entry));
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("Cannot read the recipes", e);
		}
	}

	private interface Opener {
		InputStream open() throws IOException;
	}

	private void read(String name, Opener opener) throws IOException {
		Matcher m = FILE.matcher(name);
		if (!m.matches())
			return;
		Identifier id = Identifier.fromNamespaceAndPath(m.group(1), m.group(2));
		try (InputStreamReader in = new InputStreamReader(opener.open(), StandardCharsets.UTF_8)) {
			// On a duplicate id the first file met is kept, whereas in the game a higher data pack
			// replaces it.
			recipes.putIfAbsent(id, new RecipeHolder<>(ResourceKey.create(RECIPE, id), new Read(JsonParser.parseReader(in).getAsJsonObject())));
		}
	}

	public Collection<RecipeHolder<?>> getRecipes() {
		return recipes.values();
	}
}
