package com.jalvalix.wad;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A WAD read whole into memory: the header, the lump directory, and access to what the
 * directory points at.
 */
public final class WadFile {
	/** One directory entry. */
	public record Lump(String name, int pos, int size) {
	}

	/**
	 * The whole file; every lump refers into it by offset.
	 */
	private final byte[] bytes;
	private final List<Lump> lumps = new ArrayList<>();
	private final Map<String, Lump> byName = new LinkedHashMap<>();

	private WadFile(byte[] bytes) {
		this.bytes = bytes;
	}

	/** @throws IOException if the file cannot be read or is not a WAD. */
	public static WadFile read(Path file) throws IOException {
		return read(Files.readAllBytes(file), file.toString());
	}

	/**
	 * Reads a WAD already in memory; {@code label} names it in error messages.
	 * @throws IOException if the bytes are not a WAD.
	 */
	public static WadFile read(byte[] bytes, String label) throws IOException {
		// The header is 12 bytes: magic, lump count and directory offset.
		if (bytes.length < 12)
			throw new IOException("Not a WAD (too short): " + label);
		var wad = new WadFile(bytes);
		var bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		byte[] magic = new byte[4];
		bb.get(magic);
		String m = new String(magic, StandardCharsets.US_ASCII);
		if (!m.equals("IWAD") && !m.equals("PWAD"))
			throw new IOException("Not a WAD: " + label);
		int numLumps = bb.getInt();
		int dirOfs = bb.getInt();
		// Long arithmetic so a large count or offset cannot overflow. Each entry is 16 bytes, so
		// 1000 lumps need 16000 bytes from dirOfs.
		if (numLumps < 0 || dirOfs < 0 || (long)dirOfs + 16L * numLumps > bytes.length)
			throw new IOException("WAD directory does not fit in the file: " + label);

		bb.position(dirOfs);
		byte[] nameBuf = new byte[8];
		for (int i = 0; i < numLumps; i++) {
			int pos = bb.getInt();
			int size = bb.getInt();
			bb.get(nameBuf);
			// Names are NUL-padded to eight bytes.
			int end = 0;
			while (end < 8 && nameBuf[end] != 0)
				end++;
			// The check comes after all 16 bytes are read, so skipping an entry leaves the buffer
			// on the next one. Long arithmetic guards pos + size against overflow.
			if (pos < 0 || size < 0 || (long)pos + size > bytes.length)
				continue; // entry points outside the file
			// Names are stored upper-cased so lookups do not depend on the case the WAD used.
			var lump = new Lump(
				new String(nameBuf, 0, end, StandardCharsets.US_ASCII).toUpperCase(Locale.ROOT),
				pos, size);
			wad.lumps.add(lump);
			// The first lump of a name wins lookups, while the list keeps every duplicate.
			wad.byName.putIfAbsent(lump.name(), lump);
		}
		return wad;
	}

	/** Every lump in directory order. */
	public List<Lump> lumps() {
		// Callers get the internal list itself.
		return lumps;
	}

	/** The first lump with that upper-case name, or null. */
	public Lump byName(String name) {
		// No case folding here: the name must already be upper-case.
		return byName.get(name);
	}

	/** A copy of the lump's bytes. */
	public byte[] readLump(Lump lump) {
		byte[] out = new byte[lump.size()];
		System.arraycopy(bytes, lump.pos(), out, 0, lump.size());
		return out;
	}

	/** PLAYPAL, palette zero: 256 RGB entries as opaque ARGB. Null for a WAD that ships none. */
	public int[] palette() {
		var lump = byName("PLAYPAL");
		// 768 bytes is 256 entries of 3; any later palettes are ignored.
		if (lump == null || lump.size() < 768)
			return null;
		byte[] playpal = readLump(lump);
		var palette = new int[256];
		for (int i = 0; i < 256; i++) {
			// Example: bytes 0x10, 0x20, 0x30 give 0xFF102030.
			palette[i] = 0xFF000000
				| (playpal[i * 3] & 0xFF) << 16
				| (playpal[i * 3 + 1] & 0xFF) << 8
				| playpal[i * 3 + 2] & 0xFF;
		}
		return palette;
	}
}
