package com.jalvalix.client;

import com.jalvalix.MarineColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sprite families for marine colours: baked from the WAD on first use, registered with {@link DoomSprites}, and unregistered again when released. Table colours are never released. */
public final class MarineFamilies {

    private static final Map<Integer, List<String>> BAKED = new HashMap<>();

    /** The sprite name prefix for a colour; "play" for green or when the sprites aren't loaded. */
    public static String prefix(int colour) {
        // Green uses the base "play" sprites and never bakes a family.
        if (!DoomSprites.loaded() || colour == MarineColor.GREEN) return "play";
        ensure(colour);
        return MarineColor.spritePrefix(colour);
    }

    /** The faceback sprite name for a colour, or null when the sprites aren't loaded. */
    public static String faceback(int colour) {
        if (!DoomSprites.loaded()) return null;
        // Table colours have faceback sprites without baking. Other colours bake their family
        // first.
        if (!MarineColor.isTable(colour)) ensure(colour);
        return MarineColor.facebackName(colour);
    }

    private static void ensure(int colour) {
        // Each colour is baked once, until it is released.
        if (BAKED.containsKey(colour)) return;
        Map<String, DoomWad.Image> family = DoomWad.family(colour);
        DoomSprites.register(family);
        // The names are copied so the family's sprites can be unregistered later.
        BAKED.put(colour, new ArrayList<>(family.keySet()));
    }

    /** Unregisters a baked family; a no-op for table colours. */
    public static void release(int colour) {
        if (MarineColor.isTable(colour)) return;
        List<String> names = BAKED.remove(colour);
        if (names != null) DoomSprites.unregister(names, MarineColor.spritePrefix(colour));
    }

    /** Releases every baked family. */
    public static void releaseAll() {
        // The key set is copied because release removes entries from BAKED during the loop.
        for (int colour : new ArrayList<>(BAKED.keySet())) release(colour);
    }

    private MarineFamilies() {
    }
}
