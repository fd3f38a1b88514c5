/*
 * Uploads the decoded WAD images to the texture manager once per client run. It refreshes
 * DoomSprites metadata, registers each sprite under the id from DoomSprites.texture, registers
 * each GUI patch under DoomWad.guiTexture, then logs the sprite upload time.
 */
package com.jalvalix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;

/** Uploads decoded IWAD sprites and GUI patches to the texture manager as dynamic textures. */
public final class DoomWadTextures {
    private static boolean installed;

    private DoomWadTextures() {
    }

    /** Idempotent: only the first call uploads. */
    public static void install() {
        if (installed) return;
        // The flag is set before any work, so a later call returns at once even if this one stops
        // partway.
        installed = true;
        DoomWad.await();
        // Rebuilds sprite metadata and clears the cached ground lifts before the matching textures
        // are registered.
        DoomSprites.load();
        long start = System.nanoTime();
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        for (java.util.Map.Entry<String, DoomWad.Image> entry
                : DoomWad.sprites().entrySet()) {
            String name = entry.getKey();
            textures.register(DoomSprites.texture(name), new DynamicTexture(
                    () -> "jalvalix:" + name, DoomWad.toNativeImage(entry.getValue())));
        }
        for (java.util.Map.Entry<String, DoomWad.Image> entry
                : DoomWad.gui().entrySet()) {
            String name = entry.getKey();
            textures.register(DoomWad.guiTexture(name), new DynamicTexture(
                    () -> "jalvalix:gui/" + name, DoomWad.toNativeImage(entry.getValue())));
        }
        // Logs only when sprites exist; the GUI patch count is not reported.
        if (!DoomWad.sprites().isEmpty()) {
            com.jalvalix.JalvaLix.LOGGER.info("Uploaded {} DOOM sprite textures in {} ms",
                    DoomWad.sprites().size(), (System.nanoTime() - start) / 1_000_000L);
        }
    }
}
