package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The stand-in host's world in the server's world folder (run/world for the start), kept as the
 * game keeps one: quit saves it, and the next start loads it (with nothing saved there, the world
 * is the new flat one). Each file is gzip NBT (NbtIo):
 * - level.dat: {Data: {Time, DayTime, Player}}, the game time and, as in a single-player world,
 *   the host player (place, health, inventory, tags, persistent attachments: Entity.saveWithoutId);
 * - data/namespace/path.dat: each saved data type, read through SavedDataStorage (the game rules
 *   are data/minecraft/game_rules.dat);
 * - blocks.dat: {Blocks: [{x, y, z, Name, Properties, BlockEntity}]}, each block that is not the
 *   one generated there, with its block entity's own data (saveAdditional);
 * - entities.dat: {Entities: [{id, ...}]}, every entity in the overworld but the players.
 */
public final class World {
	private World() {
	}

	/** Loads the saved game time, blocks and entities into the server's overworld, if there is a save. */
	public static void load(MinecraftServer server) {
		Path dir = server.getWorldPath();
		ServerLevel level = server.overworld();
		CompoundTag data = read(dir.resolve("level.dat")).getCompoundOrEmpty("Data");
		if (data.get("Time") instanceof LongTag time)
			level.setGameTime(time.value());
		if (data.get("DayTime") instanceof LongTag time)
			level.setDayTime(time.value());
		if (read(dir.resolve("blocks.dat")).get("Blocks") instanceof ListTag blocks)
			for (Tag tag : blocks) {
				CompoundTag block = (CompoundTag) tag;
				BlockPos pos = new BlockPos(block.getIntOr("x", 0), block.getIntOr("y", 0), block.getIntOr("z", 0));
				level.setBlock(pos, blockState(block), Block.UPDATE_CLIENTS);
				BlockEntity entity = level.getBlockEntity(pos);
				if (entity != null && block.get("BlockEntity") instanceof CompoundTag saved)
					entity.loadCustomOnly(ValueInput.of(saved));
			}
		if (read(dir.resolve("entities.dat")).get("Entities") instanceof ListTag entities)
			for (Tag tag : entities) {
				CompoundTag saved = (CompoundTag) tag;
				EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(saved.getStringOr("id", "")));
				Entity entity = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
				if (entity != null) {
					entity.load(ValueInput.of(saved));
					level.addFreshEntity(entity);
				}
			}
	}

	/** Reads the saved host player into the first player to join; false when there is none (or he is not the first). */
	public static boolean loadPlayer(MinecraftServer server, ServerPlayer player) {
		CompoundTag data = read(server.getWorldPath().resolve("level.dat")).getCompoundOrEmpty("Data");
		if (!server.getPlayerList().getPlayers().isEmpty() || !(data.get("Player") instanceof CompoundTag saved))
			return false;
		player.load(ValueInput.of(saved));
		return true;
	}

	/** Saves the server's world and its host player into the world folder. */
	public static void save(MinecraftServer server, ServerPlayer player) {
		Path dir = server.getWorldPath();
		ServerLevel level = server.overworld();
		level.getDataStorage().saveAndJoin();
		CompoundTag data = new CompoundTag();
		data.put("Time", LongTag.valueOf(level.getGameTime()));
		data.put("DayTime", LongTag.valueOf(level.getDayTime()));
		ValueOutput saved = new ValueOutput();
		player.saveWithoutId(saved);
		data.put("Player", saved.buildResult());
		write(dir.resolve("level.dat"), "Data", data);
		ListTag blocks = new ListTag();
		for (BlockPos pos : level.standin$changedBlocks()) {
			CompoundTag block = blockState(level.getBlockState(pos));
			block.putInt("x", pos.getX());
			block.putInt("y", pos.getY());
			block.putInt("z", pos.getZ());
			BlockEntity entity = level.getBlockEntity(pos);
			if (entity != null) {
				ValueOutput own = new ValueOutput();
				entity.saveCustomOnly(own);
				block.put("BlockEntity", own.buildResult());
			}
			blocks.add(block);
		}
		write(dir.resolve("blocks.dat"), "Blocks", blocks);
		ListTag entities = new ListTag();
		for (Entity entity : level.getAllEntities())
			if (!(entity instanceof Player) && !entity.isRemoved()) {
				ValueOutput out = new ValueOutput();
				out.putString("id", EntityType.getKey(entity.getType()).toString());
				entity.saveWithoutId(out);
				entities.add(out.buildResult());
			}
		write(dir.resolve("entities.dat"), "Entities", entities);
		Report.line("saved the world in " + dir);
	}

	/** A block state as {Name, Properties: {name: value}}. */
	private static CompoundTag blockState(BlockState state) {
		CompoundTag tag = new CompoundTag();
		tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
		CompoundTag properties = new CompoundTag();
		state.getValues().forEach((property, value) -> properties.putString(property.getName(), name(property, value)));
		tag.put("Properties", properties);
		return tag;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}

	private static BlockState blockState(CompoundTag tag) {
		Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(tag.getStringOr("Name", "minecraft:air")));
		BlockState state = block.defaultBlockState();
		CompoundTag properties = tag.getCompoundOrEmpty("Properties");
		for (Property<?> property : state.getProperties())
			state = withValue(state, property, properties.getStringOr(property.getName(), ""));
		return state;
	}

	private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
		for (T value : property.getPossibleValues())
			if (property.getName(value).equals(name))
				return state.setValue(property, value);
		return state;
	}

	/** The file's tag, or an empty one when there is no file. */
	private static CompoundTag read(Path file) {
		try {
			return Files.exists(file) ? NbtIo.readCompressed(file) : new CompoundTag();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void write(Path file, String key, Tag tag) {
		CompoundTag root = new CompoundTag();
		root.put(key, tag);
		try {
			NbtIo.writeCompressed(root, file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
