package net.minecraft.core;

/**
 * Stand-in for Minecraft's RegistryAccess: gives each registry by its key. SERVER holds the built-in
 * registries and the data-pack ones; a data-pack entry (a damage type) is read on first use from
 * data/&lt;namespace&gt;/&lt;registry&gt;/&lt;path&gt;.json on the class path.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public interface RegistryAccess extends HolderLookup.Provider {
	/** The one registry access of the stand-in server (and its levels). */
	RegistryAccess SERVER = new Standin();

	@Override
	<E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key);

	/** The registries by key: the built-in ones, then the data-pack ones. */
	final class Standin implements RegistryAccess {
		private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

		Standin() {
			for (Registry<?> registry : new Registry<?>[] { BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
					BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.MENU,
					BuiltInRegistries.CREATIVE_MODE_TAB, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.PARTICLE_TYPE,
					BuiltInRegistries.MOB_EFFECT, BuiltInRegistries.ATTRIBUTE, BuiltInRegistries.DATA_COMPONENT_TYPE })
				registries.put(registry.key(), registry);
			registries.put(Registries.DAMAGE_TYPE, dataRegistry(Registries.DAMAGE_TYPE, DamageType.CODEC));
		}

		@Override
		@SuppressWarnings("unchecked")
		public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
			Registry<?> registry = registries.get(key);
			if (registry == null)
				throw new IllegalStateException("Missing registry: " + key);
			return (Registry<E>) registry;
		}

		private static <T> Registry<T> dataRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
			String folder = key.identifier().getPath();
			Function<Identifier, T> loader = id -> {
				String file = "data/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json";
				InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(file);
				if (in == null)
					return null;
				try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					JsonElement json = JsonParser.parseReader(reader);
					return codec.parse(JsonOps.INSTANCE, json).getOrThrow();
				} catch (IOException e) {
					throw new IllegalStateException("Cannot read " + file, e);
				}
			};
			return new MappedRegistry<>(key, null, loader);
		}
	}
}
