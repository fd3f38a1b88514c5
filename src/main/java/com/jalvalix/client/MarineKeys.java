package com.jalvalix.client;

import com.jalvalix.JalvaLix;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/** Always Run, and the manual.
 *
 * <p><b>Always Run</b> is toggled by its own key and kept in a properties file in the config directory.</p>
 *
 * <p><b>The manual</b> opens with its own key while in game with no screen open.</p>
 */
public final class MarineKeys {

    private static final KeyMapping.Category CATEGORY =
        KeyMapping.Category.register(Identifier.fromNamespaceAndPath("jalvalix", "jalvalix"));

    private static final String CONFIG_FILE = "jalvalix-client.properties";
    private static final String KEY_ALWAYS_RUN = "always_run";

    private static KeyMapping alwaysRunKey;
    private static KeyMapping manualKey;
    /**
     * Always Run stays on when the file is missing or unreadable.
     */
    private static boolean alwaysRun = true;

    public static void init() {
        load();
        // CapsLock by default.
        alwaysRunKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.jalvalix.always_run", InputConstants.Type.KEYSYM, InputConstants.KEY_CAPSLOCK, CATEGORY));

        // M by default.
        manualKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.jalvalix.manual", InputConstants.Type.KEYSYM, InputConstants.KEY_M, CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every press this tick. Two presses toggle twice and end where they
            // started, saving the file each time.
            while (alwaysRunKey.consumeClick()) {
                alwaysRun = !alwaysRun;
                save();
            }
            // Presses made while a screen is open or outside a world are consumed and dropped.
            while (manualKey.consumeClick()) {
                // Only in a world and with no screen open.
                if (client.level != null && client.gui.screen() == null) ManualScreen.open();
            }
        });
    }

    /** The manual's key mapping. */
    public static KeyMapping manualKey() {
        return manualKey;
    }

    /** The manual key's name in upper case, or "M" before the key is registered. */
    public static String manualKeyName() {
        // The manual key is null before init registers it.
        return manualKey == null ? "M" : manualKey.getTranslatedKeyMessage().getString().toUpperCase(Locale.ROOT);
    }

    /** Whether Always Run is on. */
    public static boolean alwaysRun() {
        return alwaysRun;
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
    }

    private static void load() {
        Path path = configPath();
        // A missing file keeps the defaults and is not created until the first toggle.
        if (!Files.isRegularFile(path)) return;

        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(path)) {
            props.load(in);
        } catch (IOException unreadable) {
            // An unreadable file keeps the defaults.
            JalvaLix.LOGGER.warn("Could not read {}: keeping the shipped defaults", path, unreadable);
            return;
        }

        // Only "false", in any case, turns Always Run off. A missing key or any other value leaves
        // it on.
        alwaysRun = !"false".equalsIgnoreCase(props.getProperty(KEY_ALWAYS_RUN));
    }

    private static void save() {
        Properties props = new Properties();
        props.setProperty(KEY_ALWAYS_RUN, Boolean.toString(alwaysRun));

        Path path = configPath();
        try {
            // The config directory is created if absent, so that a fresh install can still save.
            Files.createDirectories(path.getParent());
            try (OutputStream out = Files.newOutputStream(path)) {
                // The whole file is rewritten, and always_run is the only property it holds.
                props.store(out, "JalvaLix client preferences");
            }
        } catch (IOException unwritable) {
            // A failed write is only logged; the toggled value still applies for this session.
            JalvaLix.LOGGER.warn("Could not write {}", path, unwritable);
        }
    }

    private MarineKeys() {
    }
}
