package net.minecraft.nbt;

/**
 * Stand-in for Minecraft's NbtIo: gzip NBT files, read and written by the served adventure-nbt,
 * whose tags are turned into the stand-in's tags and back.
 */

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public final class NbtIo {
	private NbtIo() {
	}

	/**
	 * Reads with no size limit, where the game's version takes an NbtAccounter that caps it.
	 */
	public static CompoundTag readCompressed(Path file) throws IOException {
		return (CompoundTag) standin(BinaryTagIO.unlimitedReader().read(file, BinaryTagIO.Compression.GZIP));
	}

	/** Writes the tag to the file, making its folders. */
	public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
		Files.createDirectories(file.toAbsolutePath().getParent());
		BinaryTagIO.writer().write((CompoundBinaryTag) adventure(tag), file, BinaryTagIO.Compression.GZIP);
	}

	private static Tag standin(BinaryTag tag) {
		return switch (tag) {
			case ByteBinaryTag t -> new ByteTag(t.value());
			case IntBinaryTag t -> IntTag.valueOf(t.value());
			case LongBinaryTag t -> LongTag.valueOf(t.value());
			case FloatBinaryTag t -> FloatTag.valueOf(t.value());
			case DoubleBinaryTag t -> DoubleTag.valueOf(t.value());
			case StringBinaryTag t -> StringTag.valueOf(t.value());
			case ListBinaryTag t -> {
				ListTag list = new ListTag();
				t.forEach(element -> list.add(standin(element)));
				yield list;
			}
			case CompoundBinaryTag t -> {
				CompoundTag compound = new CompoundTag();
				t.forEach(e -> compound.put(e.getKey(), standin(e.getValue())));
				yield compound;
			}
			// Short and array tags land here and throw, so a file holding any of them cannot be
			// read, though the game reads every NBT type.
			default -> throw new IllegalArgumentException("No stand-in tag for " + tag.type());
		};
	}

	private static BinaryTag adventure(Tag tag) {
		return switch (tag) {
			case ByteTag t -> ByteBinaryTag.byteBinaryTag(t.value());
			case IntTag t -> IntBinaryTag.intBinaryTag(t.value());
			case LongTag t -> LongBinaryTag.longBinaryTag(t.value());
			case FloatTag t -> FloatBinaryTag.floatBinaryTag(t.value());
			case DoubleTag t -> DoubleBinaryTag.doubleBinaryTag(t.value());
			case StringTag t -> StringBinaryTag.stringBinaryTag(t.value());
			case ListTag t -> ListBinaryTag.from(t.stream().map(NbtIo::adventure).toList());
			case CompoundTag t -> {
				CompoundBinaryTag.Builder compound = CompoundBinaryTag.builder();
				t.keySet().forEach(key -> compound.put(key, adventure(t.get(key))));
				yield compound.build();
			}
			default -> throw new IllegalArgumentException("No file tag for " + tag);
		};
	}
}
