package com.jalvalix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/** WAD sprite metadata cache and client-side texture registrar.
 *
 *  <p>The texture for {@code NAME} lives at
 *  {@code jalvalix:textures/doom/sprites/<path-safe NAME>.png}.</p> */
public final class DoomSprites {
    /** Sprite lump name -> [width, height, leftOffset, topOffset]. */
    private static final java.util.Map<String, int[]> META = new java.util.HashMap<>();
    /**
     * Caches each name's Identifier; unregister uses it to release the texture.
     */
    private static final java.util.Map<String, Identifier> TEXTURES = new java.util.HashMap<>();

    /** Cache the loaded WAD's sprite metadata (textures are uploaded elsewhere). */
    public static void load() {
        META.clear();
        // Lifts derive from META, so they are dropped whenever it is rebuilt.
        LIFTS.clear();
        for (java.util.Map.Entry<String, DoomWad.Image> entry : DoomWad.sprites().entrySet()) {
            DoomWad.Image image = entry.getValue();
            META.put(entry.getKey(), new int[]{image.width(), image.height(),
                    image.leftOffset(), image.topOffset()});
        }
    }

    /** Register a wad bundle's sprite patches: metadata plus a dynamic texture each. */
    public static void register(java.util.Map<String, DoomWad.Image> images) {
        var textures = Minecraft.getInstance().getTextureManager();
        for (java.util.Map.Entry<String, DoomWad.Image> entry : images.entrySet()) {
            String name = entry.getKey();
            DoomWad.Image image = entry.getValue();
            META.put(name, new int[]{image.width(), image.height(),
                    image.leftOffset(), image.topOffset()});
            // texture(name) also records the id in TEXTURES, which lets unregister release it.
            textures.register(texture(name), new net.minecraft.client.renderer.texture.DynamicTexture(
                    () -> "jalvalix:" + name, DoomWad.toNativeImage(image)));
        }
        // Lifts derive from META, so any cached for these names are recomputed.
        LIFTS.clear();
    }

    /** Remove a bundle's sprite names from metadata and the texture registry. */
    public static void unregister(Iterable<String> names, String prefix) {
        var textures = Minecraft.getInstance().getTextureManager();
        for (String name : names) {
            META.remove(name);
            Identifier id = TEXTURES.remove(name);
            if (id != null) textures.release(id);
        }
        // The prefix's lift is dropped so it is recomputed from whatever sprites remain.
        LIFTS.remove(prefix);
    }

    public static boolean loaded() {
        // True once any sprite metadata is cached, from load or register.
        return !META.isEmpty();
    }

    /** Best sprite lump for a prefixed frame and rotation 1-8: the rotated frame first, else
     *  the rotation-0 shot, else null. */
    public static String resolve(String prefix, char frame, int rotation1to8) {
        // Lump name is prefix, frame and rotation digit, lowercased, so prefix "abcd", frame 'a',
        // rotation 3 looks up "abcda3".
        String rotated = (prefix + frame + (char) ('0' + rotation1to8)).toLowerCase(java.util.Locale.ROOT);
        if (META.containsKey(rotated)) return rotated;
        String omni = (prefix + frame + '0').toLowerCase(java.util.Locale.ROOT);
        return META.containsKey(omni) ? omni : null;
    }

    /** int[]{width, height, leftOffset, topOffset} for a resolved frame, or null. */
    public static int[] meta(String name) {
        return META.get(name);
    }

    public static Identifier texture(String name) {
        return TEXTURES.computeIfAbsent(name,
                n -> Identifier.fromNamespaceAndPath("jalvalix",
                        "textures/doom/sprites/" + pathSafe(n) + ".png"));
    }

    /** Keeps [a-z0-9.-]; escapes any other character as _xx or _uxxxx hex. */
    private static String pathSafe(String name) {
        StringBuilder out = new StringBuilder(name.length() + 8);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.' || c == '-') {
                out.append(c);
            } else if (c <= 0xFF) {
                out.append('_').append(hex(c >> 4)).append(hex(c));
            } else {
                out.append("_u").append(hex(c >> 12)).append(hex(c >> 8))
                        .append(hex(c >> 4)).append(hex(c));
            }
        }
        return out.toString();
    }

    private static char hex(int nibble) {
        return Character.forDigit(nibble & 0xF, 16);
    }

    /** Vertical lift that seats a prefix's sprites on the floor: height minus top offset of
     *  frame A, rotation 1 (or its rotation-0 shot); 0 when the sprite is missing. Cached. */
    public static int groundLift(String prefix) {
        // A missing sprite caches 0 too, and it stays 0 until load, register or unregister clears the entry.
        return LIFTS.computeIfAbsent(prefix, p -> {
            String stand = resolve(p, 'a', 1);
            if (stand == null) return 0;
            int[] m = META.get(stand);
            // Height minus top offset, e.g. height 56 and top offset 52 give a lift of 4.
            return m[1] - m[3];
        });
    }

    private static final java.util.Map<String, Integer> LIFTS = new java.util.HashMap<>();

    private DoomSprites() {
    }
}
