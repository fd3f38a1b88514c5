/*
 * Gathers music lumps from a list of wad sources into one immutable list that other code reads by
 * index or key. build walks the sources in order, keeps lumps named D_ of at least 16 bytes whose
 * bytes start like MUS or MIDI, drops any whose fingerprint matches one already kept, stops adding
 * at MAX_TRACKS, and then publishes the list and the count of wads that gave music by replacing
 * two volatile fields. The readers copy the list field once per call, so a rebuild running at the
 * same time cannot change its size partway through. Titles come from two fixed tables chosen by
 * the wad's label.
 */
package com.jalvalix.client;

import com.jalvalix.wad.WadFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every piece of music that came with the wads in use: the MUS and MIDI lumps
 * whose names start with D_.
 */
public final class MusicLibrary {

    /** The most tracks that are listed. */
    public static final int MAX_TRACKS = 512;

    /**
     * The key is the source file name in lower case, a colon and the lump name, so the same lump
     * name from two files gives two different keys; indexOf matches on it exactly.
     */
    public record Track(String key, String wad, String lump, String title, byte[] data) {
        /** The track's display name. */
        public String name() {
            // The title is null for any wad that title() does not know, so those tracks show their
            // lump name instead.
            return title != null ? title : lump;
        }
    }

    /**
     * Replaced whole and never changed in place: List.copyOf and List.of give unmodifiable lists,
     * and volatile makes each new list visible to other threads.
     */
    private static volatile List<Track> tracks = List.of();
    private static volatile int wads;

    private MusicLibrary() {
    }

    public static List<Track> tracks() {
        return tracks;
    }

    public static int count() {
        return tracks.size();
    }

    public static int wadCount() {
        return wads;
    }

    public static Track track(int index) {
        // One read of the field, so isEmpty, size and get all see the same list.
        List<Track> all = tracks;
        // floorMod wraps in both directions: with 10 tracks, index -1 gives 9 and index 10 gives
        // 0. MidiPlayer.step relies on this to run past either end, and on null when the list is
        // empty.
        return all.isEmpty() ? null : all.get(Math.floorMod(index, all.size()));
    }

    /** Where a key sits, or -1 when the track it came from has since gone. */
    public static int indexOf(String key) {
        List<Track> all = tracks;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).key().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public static void build(List<LookArt.Source> sources) {
        List<Track> found = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        int fromWads = 0;
        for (LookArt.Source source : sources) {
            String label = LookArt.label(source.file());
            boolean any = false;
            for (WadFile.Lump lump : source.wad().lumps()) {
                // Once the cap is reached the loop still runs but adds nothing. Short lumps are
                // dropped here, before their bytes are read.
                if (!lump.name().startsWith("D_") || lump.size() < 16 || found.size() >= MAX_TRACKS) {
                    continue;
                }
                byte[] data = source.wad().readLump(lump);
                // The lump is only read once its name and size pass, and is kept only when
                // MusReader recognises its header.
                if (!MusReader.isMus(data) && !MusReader.isMidi(data)) {
                    continue;
                }
                // The same music already listed from another lump is skipped.
                long fingerprint = ((long) Arrays.hashCode(data) << 20) ^ data.length;
                if (!seen.add(fingerprint)) {
                    continue;
                }
                // The wad column holds the display label, while the key uses the raw file name.
                found.add(new Track(source.file().toLowerCase(Locale.ROOT) + ":" + lump.name(),
                        label, lump.name(), title(label, lump.name()), data));
                any = true;
            }
            // A wad counts only if it added at least one new track. A wad whose music all matched
            // earlier wads is not counted.
            if (any) {
                fromWads++;
            }
        }
        // The new list is built privately and published in one assignment, so readers never see it
        // half built.
        tracks = List.copyOf(found);
        wads = fromWads;
    }

    public static void clear() {
        tracks = List.of();
        wads = 0;
    }

    /**
     * The published names of Doom's and Doom II's own records, looked up by the
     * wad's label and the lump name; null for any other wad.
     */
    static String title(String wad, String lump) {
        // The labels must match these exact upper-case strings; any other label gets no titles.
        return switch (wad) {
            case "DOOM", "DOOM 1" -> DOOM_TITLES.get(lump);
            case "DOOM 2" -> DOOM2_TITLES.get(lump);
            default -> null;
        };
    }

    /**
     * Map.ofEntries rejects duplicate keys when the class loads, so each lump name has one title,
     * though several share a title, such as SUSPENSE.
     */
    private static final Map<String, String> DOOM_TITLES = Map.ofEntries(
            Map.entry("D_E1M1", "AT DOOM'S GATE"),
            Map.entry("D_E1M2", "THE IMP'S SONG"),
            Map.entry("D_E1M3", "DARK HALLS"),
            Map.entry("D_E1M4", "KITCHEN ACE (AND TAKING NAMES)"),
            Map.entry("D_E1M5", "SUSPENSE"),
            Map.entry("D_E1M6", "ON THE HUNT"),
            Map.entry("D_E1M7", "DEMONS ON THE PREY"),
            Map.entry("D_E1M8", "SIGN OF EVIL"),
            Map.entry("D_E1M9", "HIDING THE SECRETS"),
            Map.entry("D_E2M1", "I SAWED THE DEMONS"),
            Map.entry("D_E2M2", "THE DEMONS FROM ADRIAN'S PEN"),
            Map.entry("D_E2M3", "INTERMISSION FROM DOOM"),
            Map.entry("D_E2M4", "DEEP INTO THE CODE"),
            Map.entry("D_E2M5", "DEMONS ON THE PREY"),
            Map.entry("D_E2M6", "SINISTER"),
            Map.entry("D_E2M7", "WALTZ OF THE DEMONS"),
            Map.entry("D_E2M8", "NOBODY TOLD ME ABOUT ID"),
            Map.entry("D_E2M9", "UNTITLED"),
            Map.entry("D_E3M1", "UNTITLED"),
            Map.entry("D_E3M2", "DONNA TO THE RESCUE"),
            Map.entry("D_E3M3", "DEEP INTO THE CODE"),
            Map.entry("D_E3M4", "SIGN OF EVIL"),
            Map.entry("D_E3M5", "DEMONS ON THE PREY"),
            Map.entry("D_E3M6", "SUSPENSE"),
            Map.entry("D_E3M7", "WALTZ OF THE DEMONS"),
            Map.entry("D_E3M8", "FACING THE SPIDER"),
            Map.entry("D_E3M9", "HIDING THE SECRETS"),
            Map.entry("D_INTER", "INTERMISSION FROM DOOM"),
            Map.entry("D_INTRO", "DOOM"),
            Map.entry("D_INTROA", "INTRO"),
            Map.entry("D_BUNNY", "ENDGAME"),
            Map.entry("D_VICTOR", "VICTORY"));

    private static final Map<String, String> DOOM2_TITLES = Map.ofEntries(
            Map.entry("D_RUNNIN", "RUNNING FROM EVIL"),
            Map.entry("D_STALKS", "THE HEALER STALKS"),
            Map.entry("D_COUNTD", "COUNTDOWN TO DEATH"),
            Map.entry("D_BETWEE", "BETWEEN LEVELS"),
            Map.entry("D_DOOM", "DOOM"),
            Map.entry("D_THE_DA", "IN THE DARK"),
            Map.entry("D_SHAWN", "SHAWN'S GOT THE SHOTGUN"),
            Map.entry("D_DDTBLU", "THE DAVE D. TAYLOR BLUES"),
            Map.entry("D_IN_CIT", "INTO SANDY'S CITY"),
            Map.entry("D_DEAD", "THE DEMON'S DEAD"),
            Map.entry("D_STLKS2", "THE HEALER STALKS"),
            Map.entry("D_THEDA2", "IN THE DARK"),
            Map.entry("D_DOOM2", "DOOM"),
            Map.entry("D_DDTBL2", "THE DAVE D. TAYLOR BLUES"),
            Map.entry("D_RUNNI2", "RUNNING FROM EVIL"),
            Map.entry("D_DEAD2", "THE DEMON'S DEAD"),
            Map.entry("D_STLKS3", "THE HEALER STALKS"),
            Map.entry("D_ROMERO", "WAITING FOR ROMERO TO PLAY"),
            Map.entry("D_SHAWN2", "SHAWN'S GOT THE SHOTGUN"),
            Map.entry("D_MESSAG", "MESSAGE FOR THE ARCHVILE"),
            Map.entry("D_COUNT2", "COUNTDOWN TO DEATH"),
            Map.entry("D_DDTBL3", "THE DAVE D. TAYLOR BLUES"),
            Map.entry("D_AMPIE", "BYE BYE AMERICAN PIE"),
            Map.entry("D_THEDA3", "IN THE DARK"),
            Map.entry("D_ADRIAN", "ADRIAN'S ASLEEP"),
            Map.entry("D_MESSG2", "MESSAGE FOR THE ARCHVILE"),
            Map.entry("D_ROMER2", "WAITING FOR ROMERO TO PLAY"),
            Map.entry("D_TENSE", "GETTING TOO TENSE"),
            Map.entry("D_SHAWN3", "SHAWN'S GOT THE SHOTGUN"),
            Map.entry("D_OPENIN", "OPENING TO HELL"),
            Map.entry("D_EVIL", "EVIL INCARNATE"),
            Map.entry("D_ULTIMA", "THE ULTIMATE CHALLENGE"),
            Map.entry("D_READ_M", "READ ME"),
            Map.entry("D_DM2TTL", "DOOM 2 TITLE"),
            Map.entry("D_DM2INT", "INTERMISSION"));
}
