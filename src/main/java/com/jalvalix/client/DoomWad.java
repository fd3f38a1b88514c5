package com.jalvalix.client;

import com.jalvalix.DoomSounds;
import com.jalvalix.MarineColor;
import com.jalvalix.JalvaLix;
import com.jalvalix.wad.Patch;
import com.jalvalix.wad.WadFile;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.resources.Identifier;

/**
 * DOOM art and sound, read out of a WAD found at startup.
 *
 * The WAD is looked for next to the mod's jar, in the mods folder, in the
 * mod's config folder and in the game directory. When none of them holds a
 * usable one, the Freedoom bundled in the jar is read instead; when that fails
 * too, the marine renders as a plain player and the guns stay invisible.
 *
 * Loading runs off the rendering thread, on a daemon thread of its own.
 */
public final class DoomWad {

	/** A decoded picture in ARGB, with the offsets its patch carried. */
	public record Image(int width, int height, int leftOffset, int topOffset, int[] argb) {
	}

	/** The samples of a DMX sound lump, at the rate the lump gives. */
	public record Pcm(int sampleRate, byte[] samples) {
	}

	/** Sprite prefixes that are kept; every other sprite is skipped. */
	private static final Set<String> SPRITE_PREFIXES = Set.of(
			"PLAY", "PUNG", "SAWG", "PISG", "PISF", "SHTG", "SHTF", "CHGG", "CHGF",
			"SHT2", "MISG", "MISF", "PLSG", "PLSF", "BFGG", "BFGF",
			"MISL", "PLSS", "PLSE", "BFS1", "BFE1", "BFE2",
			"POSS", "SPOS", "CPOS", "SSWV", "TROO", "SARG", "BAL1", "HEAD",
			"SKUL", "PAIN", "BOSS", "BOS2", "BAL2", "BAL7", "SKEL", "FATT",
			"BSPI", "VILE", "FIRE", "FATB", "FBXP", "MANF", "APLS", "APBX",
			"CYBR", "SPID",
			"CLIP", "SHEL", "ROCK", "CELL", "AMMO", "SBOX", "BROK", "CELP",
			"STIM", "MEDI", "BON1", "BON2", "ARM1", "ARM2", "SOUL", "MEGA",
			"BPAK", "SHOT", "SGN2", "MGUN", "CSAW", "LAUN", "PLAS", "BFUG");

	/** The bullet puff and blood frames, by particle frame name. */
	private static final Map<String, String> PARTICLE_LUMPS = Map.of(
			"puff_0", "PUFFA0", "puff_1", "PUFFB0", "puff_2", "PUFFC0", "puff_3", "PUFFD0",
			"blood_0", "BLUDA0", "blood_1", "BLUDB0", "blood_2", "BLUDC0");

	/** The item fog frames, by particle frame name. */
	private static final Map<String, String> FOG_LUMPS = Map.of(
			"ifog_0", "IFOGA0", "ifog_1", "IFOGB0", "ifog_2", "IFOGC0", "ifog_3", "IFOGD0",
			"ifog_4", "IFOGE0");

	/** The sprite each item icon is drawn from. */
	private static final Map<String, String> ITEM_LUMPS = Map.ofEntries(
			// weapons
			Map.entry("item/pistol", "PISGA0"),
			Map.entry("item/shotgun", "SHOTA0"),
			Map.entry("item/super_shotgun", "SGN2A0"),
			Map.entry("item/chaingun", "MGUNA0"),
			Map.entry("item/chainsaw", "CSAWA0"),
			Map.entry("item/rocket_launcher", "LAUNA0"),
			Map.entry("item/plasma_rifle", "PLASA0"),
			Map.entry("item/bfg9000", "BFUGA0"),
			// ammunition
			Map.entry("item/bullet", "CLIPA0"),
			Map.entry("item/shell", "SHELA0"),
			Map.entry("item/rocket", "ROCKA0"),
			Map.entry("item/cell", "CELLA0"),
			// crates
			Map.entry("item/bullet_box", "AMMOA0"),
			Map.entry("item/shell_box", "SBOXA0"),
			Map.entry("item/rocket_box", "BROKA0"),
			Map.entry("item/cell_pack", "CELPA0"),
			// pickups
			Map.entry("item/backpack", "BPAKA0"),
			Map.entry("item/stimpack", "STIMA0"),
			Map.entry("item/medikit", "MEDIA0"),
			// spawn eggs: the monster's first frame, head-on
			Map.entry("item/zombieman_spawn_egg", "POSSA1"),
			Map.entry("item/shotgunner_spawn_egg", "SPOSA1"),
			Map.entry("item/chaingunner_spawn_egg", "CPOSA1"),
			Map.entry("item/ss_spawn_egg", "SSWVA1"),
			Map.entry("item/imp_spawn_egg", "TROOA1"),
			Map.entry("item/demon_spawn_egg", "SARGA1"),
			Map.entry("item/spectre_spawn_egg", "SARGA1"),
			Map.entry("item/cacodemon_spawn_egg", "HEADA1"),
			Map.entry("item/lost_soul_spawn_egg", "SKULA1"),
			Map.entry("item/pain_elemental_spawn_egg", "PAINA1"),
			Map.entry("item/hell_knight_spawn_egg", "BOS2A1"),
			Map.entry("item/baron_spawn_egg", "BOSSA1"),
			Map.entry("item/revenant_spawn_egg", "SKELA1"),
			Map.entry("item/mancubus_spawn_egg", "FATTA1"),
			Map.entry("item/arachnotron_spawn_egg", "BSPIA1"),
			Map.entry("item/archvile_spawn_egg", "VILEA1"),
			Map.entry("item/cyberdemon_spawn_egg", "CYBRA1"),
			Map.entry("item/mastermind_spawn_egg", "SPIDA1"));

	/** The ten digit lumps, STYSNUM0 to STYSNUM9. */
	private static final String NUMERAL_LUMP = "STYSNUM";

	/** The lowercase prefix the digits are filed under in {@link #sprites()}. */
	public static final String NUMERAL_SPRITE = "stysnum";

	/** Keyed by lowercase WAD name: {@code playa1}, {@code sht2a0}, {@code bspia1}, ... */
	private static final Map<String, Image> SPRITES = new ConcurrentHashMap<>();

	/**
	 * A PLAY lump kept undecoded, so that {@link #family} can decode it again
	 * through a translated palette.
	 */
	private record RawLump(String rest, byte[] data) {
	}
	private static final List<RawLump> PLAY_RAW = new CopyOnWriteArrayList<>();

	/** {@code STFB0}, kept undecoded for {@link #family}. */
	private static volatile byte[] facebackRaw;

	/** The palette of the WAD that was read, kept for {@link #family}. */
	private static volatile int[] playpal;
	private static final Map<String, Map<String, Image>> ATLAS = new ConcurrentHashMap<>();
	private static final Map<String, Image> GUI = new ConcurrentHashMap<>();

	/** The station screen's font, read from this WAD. */
	private static volatile Map<Character, StationArt.Glyph> glyphs = Map.of();

	/** The DMX effects, as played back; keyed by lowercase lump name. */
	private static final Map<String, Pcm> SOUNDS = new ConcurrentHashMap<>();

	private static CompletableFuture<Void> loading;

	/** The Freedoom inside the jar, read only if no usable WAD was found outside it. */
	static final String BUNDLED = "/freedoom2.wad";

	private DoomWad() {
	}

	/** Starts reading, concurrently. A second call does nothing. */
	public static void begin() {
		if (loading != null) {
			return;
		}
		// The groups exist before the read finishes, so an early lookup finds them
		// empty rather than missing.
		ATLAS.put("particles", new ConcurrentHashMap<>());
		ATLAS.put("items", new ConcurrentHashMap<>());
		ATLAS.put("blocks", new ConcurrentHashMap<>());

		// Each run gets a new thread. Daemon, so an unfinished read never keeps the game process
		// alive on exit.
		loading = CompletableFuture.runAsync(DoomWad::load, task -> {
			Thread thread = new Thread(task, "jalvalix-wad");
			thread.setDaemon(true);
			thread.start();
		});
	}

	/** Blocks until {@link #begin()} has finished. No-op if it was never called. */
	public static void await() {
		if (loading != null) {
			// load() catches every Throwable, so this returns normally even when nothing could be
			// read.
			loading.join();
		}
	}

	public static Map<String, Image> sprites() {
		return SPRITES;
	}

	/** One group of canvases; empty for a group that does not exist. */
	public static Map<String, Image> atlas(String group) {
		return ATLAS.getOrDefault(group, Map.of());
	}

	/** The screen art, keyed by name. */
	public static Map<String, Image> gui() {
		return GUI;
	}

	/** What each mark of the screen's printing is a picture of. */
	public static Map<Character, StationArt.Glyph> glyphs() {
		return glyphs;
	}

	/** The texture a GUI piece is registered under. */
	public static Identifier guiTexture(String name) {
		return Identifier.fromNamespaceAndPath("jalvalix", "textures/doom/gui/" + name + ".png");
	}

	/** Absent until {@link #begin()}'s load has finished, or when the WAD lacks the lump. */
	public static Pcm sound(String lumpNameLowerCase) {
		return SOUNDS.get(lumpNameLowerCase);
	}

	/** Hand one of our decoded {@link Image}s over to Minecraft, pixel for pixel. */
	public static NativeImage toNativeImage(Image image) {
		NativeImage out = new NativeImage(image.width(), image.height(), false);
		int[] argb = image.argb();
		// argb is row-major, so i walks it in step with x and y.
		for (int i = 0, y = 0; y < image.height(); y++) {
			for (int x = 0; x < image.width(); x++) {
				out.setPixel(x, y, argb[i++]);
			}
		}
		return out;
	}

	private static void load() {
		try {
			search();
		} catch (Throwable fatal) {
			// All of it or none: a half-loaded registry is a mix of art and placeholder
			// that nobody could ask for.
			SPRITES.clear();
			ATLAS.values().forEach(Map::clear);
			GUI.clear();
			glyphs = Map.of();
			SOUNDS.clear();
			// On failure everything is emptied, so the game sees either a full set of art or none
			// of it.
			DoomPalettes.clear();
			JalvaLix.LOGGER.error("Reading a DOOM WAD failed outright — "
					+ "there will be no DOOM art and no DOOM sound. The mod still loads and the marine still plays.",
					fatal);
		}
	}

	/** Reads the best usable WAD on disk, else the bundled Freedoom. */
	private static void search() {
		long start = System.nanoTime();
		List<Path> searched = new ArrayList<>();
		List<Path> candidates = candidates(searched);

		for (Path candidate : candidates) {
			try {
				WadFile wad = WadFile.read(candidate);
				// A candidate that throws partway through read() is cleaned up by the next
				// candidate's clear.
				if (!read(wad, candidate.toString(), start)) {
					continue; // no palette: a PWAD
				}

				// skies and music from every WAD found
				readLibrary(wad, lower(candidate), candidates, candidate);
				return;
			} catch (IOException | RuntimeException e) {
				JalvaLix.LOGGER.warn("Not usable as a DOOM WAD: {} ({})", candidate, e.toString());
			}
		}

		// Nothing on disk was usable, so the jar's own Freedoom is read. It comes
		// last: a WAD somebody put somewhere is a deliberate choice.
		try (InputStream in = DoomWad.class.getResourceAsStream(BUNDLED)) {
			if (in != null) {
				JalvaLix.LOGGER.info("No DOOM WAD in {}: using the Freedoom in the jar", searched);
				WadFile wad = WadFile.read(in.readAllBytes(), "bundled " + BUNDLED);
				if (read(wad, "the jar (" + BUNDLED + ")", start)) {
					// A null main path marks the bundled WAD as the main one, so readLibrary does
					// not add it a second time.
					readLibrary(wad, BUNDLED.substring(1), candidates, null);
					return;
				}
			}
		} catch (IOException | RuntimeException e) {
			JalvaLix.LOGGER.warn("The bundled Freedoom could not be read ({})", e.toString());
		}
		JalvaLix.LOGGER.error(
				"No DOOM WAD found — the marine will render as a plain player and the guns will be silent and invisible. "
				+ "Put your own DOOM2.WAD (or DOOM.WAD) in one of: {}", searched);
	}

	/**
	 * The skies and the music out of every WAD found, not just the one read for
	 * everything else, plus the bundled Freedoom when that one came from disk.
	 */
	private static void readLibrary(WadFile main, String mainFile, List<Path> candidates, Path mainPath) {
		List<LookArt.Source> sources = new ArrayList<>();
		sources.add(new LookArt.Source(mainFile, main));
		for (Path other : candidates) {
			// Every candidate comes from a normalised folder, so the main WAD compares equal to
			// its own entry here.
			if (other.equals(mainPath)) {
				continue;
			}
			try {
				sources.add(new LookArt.Source(lower(other), WadFile.read(other)));
			} catch (IOException | RuntimeException unreadable) {
				JalvaLix.LOGGER.warn("No skies from {} ({})", other, unreadable.toString());
			}
		}
		// The bundled Freedoom is added as an extra source only when the main WAD came from disk.
		if (mainPath != null) {
			try (InputStream in = DoomWad.class.getResourceAsStream(BUNDLED)) {
				if (in != null) {
					sources.add(new LookArt.Source(BUNDLED.substring(1),
							WadFile.read(in.readAllBytes(), "bundled " + BUNDLED)));
				}
			} catch (IOException | RuntimeException unreadable) {
				JalvaLix.LOGGER.warn("No skies from the bundled Freedoom ({})", unreadable.toString());
			}
		}
		try {
			putPieces(GUI, LookArt.skies(sources, playpal));
			JalvaLix.LOGGER.info("{} skies from {} WADs", LookArt.skyCount(), LookArt.wadCount());
		} catch (RuntimeException failed) {
			LookArt.clearSkies();
			JalvaLix.LOGGER.warn("The sky library could not be built ({})", failed.toString());
		}
		try {
			MusicLibrary.build(sources);
			JalvaLix.LOGGER.info("{} tracks from {} WADs", MusicLibrary.count(), MusicLibrary.wadCount());
		} catch (RuntimeException failed) {
			MusicLibrary.clear();
			JalvaLix.LOGGER.warn("The music library could not be built ({})", failed.toString());
		}
	}

	/** false when the WAD has no palette, i.e. it is a PWAD after all. */
	private static boolean read(WadFile wad, String source, long start) {
		// The palette is checked before anything is cleared, so a rejected PWAD leaves the
		// previous result untouched.
		int[] palette = wad.palette();
		if (palette == null) {
			return false;
		}

		// Clear first, so a half-decoded result from a previous (failed) candidate
		// never blends with this one.
		SPRITES.clear();
		PLAY_RAW.clear();
		facebackRaw = null;
		ATLAS.values().forEach(Map::clear);
		GUI.clear();
		LookArt.clearSkies();
		MusicLibrary.clear();
		glyphs = Map.of();
		SOUNDS.clear();
		DoomPalettes.clear();

		readPalettes(wad);

		// This must be set before readLibrary runs, because the skies are decoded through it.
		playpal = palette;
		// Sprites come first: readCanvases falls back to SPRITES for a lump it cannot decode, and
		// readNumerals adds its lumps to the same map.
		readSprites(wad, palette);
		int numerals = readNumerals(wad, palette);
		readCanvases(wad, palette, "particles", PARTICLE_LUMPS, 16);
		readCanvases(wad, palette, "particles", FOG_LUMPS, 64);
		readCanvases(wad, palette, "items", ITEM_LUMPS, 0);
		readStationFaces(wad, palette);
		readTableFaces(wad, palette);
		readMedbayFaces(wad, palette);
		readReclaimerFaces(wad, palette);
		// The station's try inside comes first among the GUI writers here. Its GUI.clear() on
		// failure only wipes what it wrote because GUI was emptied above and the skies are added
		// later.
		readScreenArt(wad, palette);
		readSounds(wad);

		JalvaLix.LOGGER.info("Loaded DOOM art from {} — {} sprites, {} particle frames, "
				+ "{} item icons, {} sounds, in {} ms",
				source, SPRITES.size(), atlas("particles").size(), atlas("items").size(),
				SOUNDS.size(),
				(System.nanoTime() - start) / 1_000_000);

		// Freedoom names its version in a FREEDOOM lump.
		WadFile.Lump freedoom = wad.byName("FREEDOOM");
		if (freedoom != null) {
			JalvaLix.LOGGER.info("This is Freedoom {}: its own monsters, under DOOM's names in the manual",
					new String(wad.readLump(freedoom), StandardCharsets.US_ASCII).trim());
		}
		// Counts only digit lumps that were present and decoded as patches.
		if (numerals < 10) {
			JalvaLix.LOGGER.warn("This WAD has only {} of the ten {}0-9 lumps: "
					+ "the marine's ammo counter will fall back to Minecraft's font.", numerals, NUMERAL_LUMP);
		}
		// sht2a0 stands in for every piece only DOOM II carries.
		if (!SPRITES.containsKey("sht2a0")) {
			JalvaLix.LOGGER.warn("This WAD has no SHT2 and no DSDSHTGN: it is a DOOM 1 IWAD, "
					+ "so the super shotgun will be invisible and silent. "
					+ "Everything else is complete.");
		}
		return true;
	}

	/** WADs to try, best first; Freedoom comes last. */
	private static List<Path> candidates(List<Path> searched) {
		FabricLoader loader = FabricLoader.getInstance();

		// The folder the mod's own jar is in.
		Set<Path> dirs = new LinkedHashSet<>();
		loader.getModContainer("jalvalix")
				.map(ModContainer::getOrigin)
				.filter(origin -> origin.getKind() == ModOrigin.Kind.PATH)
				.ifPresent(origin -> {
					for (Path path : origin.getPaths()) {
						Path parent = path.getParent();
						// A path with no parent contributes no folder.
						if (parent != null) {
							dirs.add(normalise(parent));
						}
					}
				});

		// Look for a wad in the mods folder.
		dirs.add(normalise(loader.getGameDir().resolve("mods")));
		dirs.add(normalise(loader.getConfigDir().resolve("jalvalix")));
		// And in the game directory.
		dirs.add(normalise(loader.getGameDir()));

		List<Path> found = new ArrayList<>();
		for (Path dir : dirs) {
			// Every folder is recorded, even one that does not exist, so the log can list where to
			// put a WAD.
			searched.add(dir);
			if (Files.isDirectory(dir)) {
				found.addAll(wadsIn(dir));
			}
		}

		// Known IWADs first, then anything else that is a wad (PWADs carry no
		// palette and are rejected for the lack of it in read()).
		found.sort(Comparator.comparingInt(DoomWad::rank));
		return found;
	}

	private static Path normalise(Path dir) {
		return dir.toAbsolutePath().normalize();
	}

	/** The WADs in one folder, one level deep. */
	private static List<Path> wadsIn(Path dir) {
		try (Stream<Path> entries = Files.list(dir)) {
			return entries
					.filter(Files::isRegularFile)
					.filter(p -> lower(p).endsWith(".wad"))
					.sorted(Comparator.comparingInt(DoomWad::rank).thenComparing(DoomWad::lower))
					.toList();
		} catch (IOException unreadable) {
			// An unreadable folder contributes no candidates and is not an error.
			return List.of();
		}
	}

	private static String lower(Path p) {
		return p.getFileName().toString().toLowerCase(Locale.ROOT);
	}

	/**
	 * Lower ranks are tried first: doom2.wad 0, doom.wad 1, other doom* 2, anything else 3,
	 * freedoom2.wad 4, other freedoom* 5.
	 */
	private static int rank(Path p) {
		String name = lower(p);
		if (name.equals("doom2.wad")) {
			return 0;
		}
		if (name.equals("doom.wad")) {
			return 1;
		}
		if (name.startsWith("doom")) {
			return 2;
		}
		return name.equals("freedoom2.wad") ? 4
				: name.startsWith("freedoom") ? 5
				: 3;
	}

	/** Every lump between S_START and S_END that is one we know how to draw. */
	private static void readSprites(WadFile wad, int[] palette) {
		boolean inSprites = false;
		for (WadFile.Lump lump : wad.lumps()) {
			String name = lump.name();
			if (name.equals("S_START") || name.equals("SS_START")) {
				inSprites = true;
				continue;
			}
			if (name.equals("S_END") || name.equals("SS_END")) {
				inSprites = false;
				continue;
			}
			// Marker lumps are empty. A usable name needs at least four prefix letters plus a
			// frame and a rotation, so six characters.
			if (!inSprites || lump.size() == 0 || name.length() < 6) {
				continue;
			}

			String prefix = name.substring(0, 4);
			if (!SPRITE_PREFIXES.contains(prefix)) {
				continue;
			}

			byte[] data = wad.readLump(lump);
			Patch patch;
			try {
				patch = Patch.decode(data, palette);
			} catch (RuntimeException notAPatch) {
				// A lump that is not a patch is skipped rather than taking the rest
				// of the art down with it.
				continue;
			}
			String rest = name.substring(4);
			put(SPRITES, prefix, rest, patch);
			// The player's frames are also kept raw, to be recoloured in family().
			if (prefix.equals("PLAY")) {
				// The undecoded bytes are kept in WAD order, so family() rebuilds the same keys
				// with put().
				PLAY_RAW.add(new RawLump(rest, data));
			}
		}
	}

	/** {@code AB}: frame A at rotation B. {@code ABCD}: also frame C at rotation D, mirrored. */
	private static void put(Map<String, Image> into, String prefix, String rest, Patch patch) {
		// A remainder of any other length, 3 or 5 and up, stores nothing.
		if (rest.length() == 2) {
			put(into, prefix, rest.charAt(0), rest.charAt(1), patch);
		} else if (rest.length() == 4) {
			put(into, prefix, rest.charAt(0), rest.charAt(1), patch);
			// The second frame/rotation pair shares the lump, flipped: PLAYA2A8 files playa2 as
			// drawn and playa8 mirrored.
			put(into, prefix, rest.charAt(2), rest.charAt(3), patch.mirrored());
		}
	}

	private static void put(Map<String, Image> into, String prefix, char frame, char rot, Patch patch) {
		into.put((prefix + frame + rot).toLowerCase(Locale.ROOT),
				new Image(patch.width, patch.height, patch.leftOffset, patch.topOffset, patch.argb));
	}

	/** The marine as this colour, every frame of him; empty until the WAD is read. */
	public static Map<String, Image> family(int colour) {
		Map<String, Image> out = new LinkedHashMap<>();
		// The volatile field is read once, so the null check and the decode below see the same
		// palette even while a load is running.
		int[] pal = playpal;
		if (pal == null) {
			return out;
		}
		int[] through = MarineColor.translated(pal, colour);
		String prefix = MarineColor.spritePrefix(colour);
		for (RawLump raw : PLAY_RAW) {
			put(out, prefix, raw.rest(), Patch.decode(raw.data(), through));
		}
		// Read once for the same reason as the palette above.
		byte[] faceback = facebackRaw;
		if (faceback != null) {
			Patch patch = Patch.decode(faceback, through);
			out.put(MarineColor.facebackName(colour),
					new Image(patch.width, patch.height, patch.leftOffset, patch.topOffset, patch.argb));
		}
		return out;
	}

	/** The status bar's sprites; returns how many of the ten digits this WAD had. */
	private static int readNumerals(WadFile wad, int[] palette) {
		int found = 0;
		for (String name : MarineStatusArt.SPRITE_LUMPS) {
			WadFile.Lump lump = wad.byName(name);
			if (lump == null) {
				continue;
			}
			byte[] data = wad.readLump(lump);
			Patch patch;
			try {
				patch = Patch.decode(data, palette);
			} catch (RuntimeException notAPatch) {
				continue;
			}
			SPRITES.put(name.toLowerCase(Locale.ROOT),
					new Image(patch.width, patch.height, patch.leftOffset, patch.topOffset, patch.argb));
			if (name.equals("STFB0")) {
				facebackRaw = data;
			}
			if (name.startsWith(NUMERAL_LUMP)) {
				found++;
			}
		}
		return found;
	}

	/**
	 * The armor station's block faces: flats for the top and bottom, and sides of
	 * STEP06 with lamps cut from the SW4S0 and SW4S1 switches and the BLITA0 sprite.
	 * Nothing is added unless every piece is there.
	 */
	private static void readStationFaces(WadFile wad, int[] palette) {
		Map<String, Image> out = ATLAS.get("blocks");

		int[] gate4 = readFlat(wad, palette, "GATE4");
		int[] gate1 = readFlat(wad, palette, "GATE1");
		int[] flat4 = readFlat(wad, palette, "FLAT4");

		Patch step = readPatch(wad, palette, "STEP06");

		Patch dark = readPatch(wad, palette, "SW4S0");
		Patch lit = readPatch(wad, palette, "SW4S1");

		Patch blue = readPatch(wad, palette, "BLITA0");

		// All or nothing: one missing or undecodable piece leaves the station with no faces from
		// this WAD.
		if (gate4 == null || gate1 == null || flat4 == null || step == null
				|| dark == null || lit == null || blue == null) {
			return;
		}
		out.put("block/armor_station_top_off", new Image(64, 64, 0, 0, gate4));
		out.put("block/armor_station_top_on", new Image(64, 64, 0, 0, gate1));
		out.put("block/armor_station_bottom", new Image(64, 64, 0, 0, flat4));

		// The switch lamps are cut from inside the switch's rim.
		int[] lampOff = crop(dark, 8, 8, 8, 8);
		int[] lampGreen = crop(lit, 8, 8, 8, 8);
		int[] lampBlue = crop(blue, 0, 0, 8, 8);

		out.put("block/armor_station_lamp_green", new Image(8, 8, 0, 0, lampGreen));
		out.put("block/armor_station_lamp_blue", new Image(8, 8, 0, 0, lampBlue));

		out.put("block/armor_station_side_off", new Image(64, 16, 0, 0, side(step, lampOff)));
		out.put("block/armor_station_side_green", new Image(64, 16, 0, 0, side(step, lampGreen)));
		out.put("block/armor_station_side_blue", new Image(64, 16, 0, 0, side(step, lampBlue)));
	}

	/** Copies built pieces into a map of images, with no offsets. */
	private static void putPieces(Map<String, Image> into, Map<String, StationArt.Piece> pieces) {
		for (Map.Entry<String, StationArt.Piece> entry : pieces.entrySet()) {
			StationArt.Piece piece = entry.getValue();
			into.put(entry.getKey(), new Image(piece.width(), piece.height(), 0, 0, piece.argb()));
		}
	}

	/** The medkit table's faces, all cut from this WAD's own patches. */
	private static void readTableFaces(WadFile wad, int[] palette) {
		try {
			putPieces(ATLAS.get("blocks"), MedkitTableArt.build(wad, palette));
		} catch (RuntimeException incomplete) {
			JalvaLix.LOGGER.warn("This WAD lacks art the medkit table needs: {}", incomplete.getMessage());
		}
	}

	/** The medbay's faces, all cut from this WAD's own patches. */
	private static void readMedbayFaces(WadFile wad, int[] palette) {
		try {
			putPieces(ATLAS.get("blocks"), MedbayArt.build(wad, palette));
		} catch (RuntimeException incomplete) {
			JalvaLix.LOGGER.warn("This WAD lacks art the medbay needs: {}", incomplete.getMessage());
		}
	}

	/** The reclaimer's faces, all cut from this WAD's own patches. */
	private static void readReclaimerFaces(WadFile wad, int[] palette) {
		try {
			putPieces(ATLAS.get("blocks"), ReclaimerArt.build(wad, palette));
		} catch (RuntimeException incomplete) {
			JalvaLix.LOGGER.warn("This WAD lacks art the reclaimer needs: {}", incomplete.getMessage());
		}
	}

	/** The flash tints from this WAD's own PLAYPAL. */
	private static void readPalettes(WadFile wad) {
		DoomPalettes.Fit[] fits = DoomPalettes.build(wad);
		StringBuilder rows = new StringBuilder();
		int fallbacks = 0;
		// Index 0 is not listed; only palettes 1 and up have a tint to report.
		for (int i = 1; i < fits.length; i++) {
			DoomPalettes.Fit f = fits[i];
			if (!f.fitted()) {
				fallbacks++;
			} else {
				rows.append(String.format(Locale.ROOT, " %d:%06X@%.3f/%.2f",
						i, f.rgb(), f.alpha(), f.residual()));
			}
		}
		JalvaLix.LOGGER.info("PLAYPAL flash tints (palette:rgb@alpha/residual):{}", rows);
		if (fallbacks > 0) {
			JalvaLix.LOGGER.warn("This WAD's PLAYPAL carries only {} of 14 palettes: "
					+ "{} flash tints use the built-in constants.", DoomPalettes.PALETTES - fallbacks, fallbacks);
		}
	}

	/**
	 * The screens' art and the station's font, all taken from the WAD the player
	 * already has. Each part this WAD lacks is logged and skipped; a failure in the
	 * station's own screens drops everything read into the GUI so far.
	 */
	private static void readScreenArt(WadFile wad, int[] palette) {
		try {
			putPieces(GUI, StationArt.build(wad, palette));
			putPieces(GUI, MedkitArt.build(wad, palette));
			putPieces(GUI, MedbayScreenArt.build(wad, palette));
			try {
				putPieces(GUI, ReclaimerScreenArt.build(wad, palette));
			} catch (RuntimeException incomplete) {
				JalvaLix.LOGGER.warn("This WAD lacks art the reclaimer's screen needs: {}", incomplete.getMessage());
			}
			glyphs = StationArt.glyphs(wad);
		} catch (RuntimeException incomplete) {
			// Drops the station, medkit, medbay and reclaimer screens written just above. The
			// status bar and the parts after it are still attempted below.
			GUI.clear();
			glyphs = Map.of();
			JalvaLix.LOGGER.warn("This WAD lacks art the armor station's screen needs: {}", incomplete.getMessage());
		}
		try {
			putPieces(GUI, MarineStatusArt.build(wad, palette));
		} catch (RuntimeException incomplete) {
			JalvaLix.LOGGER.warn("This WAD lacks art the marine's status bar needs: {}", incomplete.getMessage());
		}
		try {
			putPieces(GUI, LookArt.build(wad, palette));
		} catch (RuntimeException incomplete) {
			JalvaLix.LOGGER.warn("This WAD lacks what the DOOM look needs: {}", incomplete.getMessage());
		}
		try {
			putPieces(GUI, MarineScreenArt.build(wad, palette));
		} catch (RuntimeException incomplete) {
			JalvaLix.LOGGER.warn("This WAD lacks art the marine's screens need: {}", incomplete.getMessage());
		}
		try {
			putPieces(GUI, ManualArt.build(wad, palette));
		} catch (RuntimeException incomplete) {
			JalvaLix.LOGGER.warn("This WAD lacks art the field manual needs: {}", incomplete.getMessage());
		}
	}

	/** A 64x16 side face: the step tiled across it, with the lamp four times along it. */
	private static int[] side(Patch step, int[] lamp) {
		int[] face = new int[64 * 16];
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 64; x++) {
				int sx = x % Math.max(1, step.width), sy = y % Math.max(1, step.height);
				// Forced opaque so that holes in the step patch come out solid instead of
				// see-through on a block face.
				face[y * 64 + x] = step.argb[sy * step.width + sx] | 0xFF000000;
			}
		}
		for (int slot = 0; slot < 4; slot++) {
			// Lamps land at x = 4, 20, 36 and 52, y = 4. Each is 8x8, so all four sit inside the
			// 64x16 face.
			blit(face, 64, lamp, 8, 8, 4 + 16 * slot, 4);
		}
		return face;
	}

	/** Copies src into dst at the given place, skipping transparent pixels. */
	private static void blit(int[] dst, int dstWidth, int[] src, int w, int h, int atX, int atY) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = src[y * w + x];
				// Any non-zero alpha counts as present; a lamp's fully transparent pixels leave
				// the step showing.
				if (p >>> 24 != 0) {
					dst[(atY + y) * dstWidth + atX + x] = p;
				}
			}
		}
	}

	private static int[] crop(Patch patch, int x0, int y0, int w, int h) {
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Coordinates are clamped to the last column and row. A patch smaller than the
				// crop repeats its edge pixels instead of indexing past its array. The result is
				// forced opaque.
				int sx = Math.min(patch.width - 1, x0 + x), sy = Math.min(patch.height - 1, y0 + y);
				out[y * w + x] = patch.argb[sy * patch.width + sx] | 0xFF000000;
			}
		}
		return out;
	}

	private static Patch readPatch(WadFile wad, int[] palette, String name) {
		WadFile.Lump lump = wad.byName(name);
		if (lump == null) {
			return null;
		}
		try {
			return Patch.decode(wad.readLump(lump), palette);
		} catch (RuntimeException notAPatch) {
			return null;
		}
	}

	/** A 64x64 flat through the palette; null when the lump is missing or too short. */
	private static int[] readFlat(WadFile wad, int[] palette, String name) {
		WadFile.Lump lump = wad.byName(name);
		// A flat must be at least 64x64 bytes. Only the first 4096 are used, each byte an unsigned
		// palette index.
		if (lump == null || lump.size() < 64 * 64) {
			return null;
		}
		byte[] raw = wad.readLump(lump);
		int[] argb = new int[64 * 64];
		for (int i = 0; i < argb.length; i++) {
			argb[i] = palette[raw[i] & 0xFF] | 0xFF000000;
		}
		return argb;
	}

	/**
	 * Each lump centred, not stretched, on a square canvas of {@code side}
	 * pixels, or of the smallest power of two that fits it when {@code side} is
	 * zero. A lump that is missing or not a patch falls back to the decoded
	 * sprite of that name.
	 */
	private static void readCanvases(WadFile wad, int[] palette, String group,
			Map<String, String> lumps, int side) {
		Map<String, Image> out = ATLAS.get(group);
		for (Map.Entry<String, String> entry : lumps.entrySet()) {
			WadFile.Lump lump = wad.byName(entry.getValue());
			Image image = null;
			if (lump != null) {
				try {
					Patch patch = Patch.decode(wad.readLump(lump), palette);
					image = new Image(patch.width, patch.height, patch.leftOffset, patch.topOffset,
							patch.argb);
				} catch (RuntimeException notAPatch) {
					image = null;
				}
			}
			if (image == null) {
				image = SPRITES.get(entry.getValue().toLowerCase(Locale.ROOT));
			}
			if (image == null) {
				continue;
			}
			// The smallest power of two every side of the picture fits in, unless a
			// side was asked for.
			int canvas = side;
			if (canvas == 0) {
				// The loop body is empty; the header alone grows the side. It starts at 2 and
				// doubles until it covers the larger dimension: a 20x30 picture gets 32, a 64x64
				// one gets exactly 64, and a 1x1 one gets 2.
				for (canvas = 2; canvas < Math.max(image.width(), image.height()); canvas <<= 1) {
				}
			}
			out.put(entry.getKey(), new Image(canvas, canvas, 0, 0, centred(image, canvas)));
		}
	}

	private static int[] centred(Image image, int side) {
		int[] canvas = new int[side * side];
		// With a fixed side smaller than the picture, these offsets go negative. A 20-wide puff on
		// a 16 canvas has ox = -2, and the checks below drop the two columns on each edge.
		int ox = (side - image.width()) / 2, oy = (side - image.height()) / 2;
		for (int y = 0; y < image.height(); y++) {
			int cy = oy + y;
			if (cy < 0 || cy >= side) {
				continue;
			}
			for (int x = 0; x < image.width(); x++) {
				int cx = ox + x;
				if (cx < 0 || cx >= side) {
					continue;
				}
				int p = image.argb()[y * image.width() + x];
				// Only pixels with non-zero alpha are written; the rest stay 0, which is fully
				// transparent.
				if (p >>> 24 != 0) {
					canvas[cy * side + cx] = p;
				}
			}
		}
		return canvas;
	}

	/** The DMX effects out of the WAD, played back as they were written to play. */
	private static void readSounds(WadFile wad) {
		for (String name : DoomSounds.lumpNames()) {
			WadFile.Lump lump = wad.byName(name.toUpperCase(Locale.ROOT));
			// The header is 8 bytes, so a lump of 8 bytes or fewer has no samples to give.
			if (lump == null || lump.size() <= 8) {
				continue;
			}
			byte[] data = wad.readLump(lump);
			ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			int format = bb.getShort() & 0xFFFF;
			int rate = bb.getShort() & 0xFFFF;
			// The count is read as unsigned into a long, so a value at or above 2^31 stays large
			// and positive and the clamp below handles it.
			long declared = bb.getInt() & 0xFFFFFFFFL;
			// Only format 3 is decoded; any other format, or a zero rate, is skipped silently.
			if (format != 3 || rate <= 0) {
				continue;
			}

			// The samples are padded with 16 bytes at either end; those are dropped.
			int offset = 8;
			// The count is clamped to the bytes actually present after the 8-byte header, so a
			// header claiming more samples than the lump holds cannot overrun. When more than 32
			// remain, 16 bytes of padding are dropped from each end: a declared count of 1000 in a
			// 1008-byte lump gives 968 samples starting at byte 24. A count of 32 or fewer is kept
			// whole, with no trimming.
			int samples = (int) Math.min(declared, data.length - 8L);
			if (samples > 32) {
				offset += 16;
				samples -= 32;
			}
			if (samples <= 0) {
				continue;
			}
			byte[] pcm = new byte[samples];
			System.arraycopy(data, offset, pcm, 0, samples);

			// Keyed by the name as DoomSounds gives it, while the lookup above used the uppercase
			// form.
			SOUNDS.put(name, new Pcm(rate, pcm));
		}
	}
}
