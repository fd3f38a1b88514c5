package net.minecraft.world.level;

/**
 * Stand-in for Minecraft's Level: block states by position (an overworld has a flat stone floor
 * from minY to y 63, air above; anything set is kept), block entities made and removed with their
 * blocks, a destroyed block's drops from its loot table, entities by id, box and ray queries, game
 * time, and reported sounds. ServerLevel and the client's level build on it.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import standin.Report;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
	/** The top of the overworld's stone floor. */
	public static final int FLOOR_TOP = 63;

	private static final AtomicInteger ENTITY_IDS = new AtomicInteger();

	private final ResourceKey<Level> dimension;
	private final DimensionType dimensionType;
	private final boolean clientSide;
	private final Map<Long, BlockState> blocks = new HashMap<>();
	private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private final RandomSource random = RandomSource.create(0L);
	private final WorldBorder worldBorder = new WorldBorder();
	private final Holder<Biome> biome;
	protected long gameTime;
	protected long dayTime;
	protected Difficulty difficulty = Difficulty.NORMAL;

	protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean clientSide) {
		this.dimension = dimension;
		this.dimensionType = dimensionType;
		this.clientSide = clientSide;
		ResourceKey<Biome> biomeKey = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_VOID : Biomes.PLAINS;
		this.biome = new Holder.Reference<>(biomeKey, Biome.get(biomeKey));
	}

	// ----- the level itself -----

	@Override
	public boolean isClientSide() {
		return clientSide;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	@Override
	public DimensionType dimensionType() {
		return dimensionType;
	}

	@Override
	public int getMinY() {
		return dimensionType.minY();
	}

	@Override
	public int getHeight() {
		return dimensionType.height();
	}

	@Override
	public MinecraftServer getServer() {
		return null;
	}

	public RegistryAccess registryAccess() {
		return RegistryAccess.SERVER;
	}

	@Override
	public RandomSource getRandom() {
		return random;
	}

	@Override
	public long getGameTime() {
		return gameTime;
	}

	@Override
	public long getDayTime() {
		return dayTime;
	}

	/** Night: from dusk (13000) to dawn (23000) of each day. */
	public boolean isDarkOutside() {
		long time = dayTime % 24000L;
		return time >= 13000L && time < 23000L;
	}

	@Override
	public Difficulty getDifficulty() {
		return difficulty;
	}

	@Override
	public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
		return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 1.0F);
	}

	@Override
	public WorldBorder getWorldBorder() {
		return worldBorder;
	}

	@Override
	public Holder<Biome> getBiome(BlockPos pos) {
		return biome;
	}

	/** May this entity change the block here? (Everywhere, in the stand-in.) */
	public boolean mayInteract(Entity entity, BlockPos pos) {
		return true;
	}

	// ----- blocks -----

	/** The block a position holds when nothing was set there: the overworld's floor, or air. */
	private BlockState generated(BlockPos pos) {
		return dimension == OVERWORLD && pos.getY() <= FLOOR_TOP ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		if (isOutsideBuildHeight(pos))
			return Blocks.AIR.defaultBlockState();
		BlockState state = blocks.get(pos.asLong());
		return state != null ? state : generated(pos);
	}

	/**
	 * Sets a block. When the block changes, the old block entity gets preRemoveSideEffects and is
	 * removed, the old block's affectNeighborsAfterRemoval runs (on the server, with the neighbour
	 * flag), and the new block's EntityBlock makes its block entity; an unchanged block keeps its
	 * block entity with the new state.
	 */
	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (isOutsideBuildHeight(pos))
			return false;
		pos = pos.immutable();
		long key = pos.asLong();
		BlockState old = getBlockState(pos);
		if (old == state)
			return false;
		boolean changed = old.getBlock() != state.getBlock();
		BlockEntity oldEntity = blockEntities.get(key);
		if (changed && oldEntity != null && !clientSide)
			oldEntity.preRemoveSideEffects(pos, old);
		blocks.put(key, state);
		if (changed && oldEntity != null) {
			blockEntities.remove(key);
			oldEntity.setRemoved();
		}
		if (changed && this instanceof ServerLevel server && (flags & Block.UPDATE_NEIGHBORS) != 0)
			old.affectNeighborsAfterRemoval(server, pos, false);
		if (getBlockState(pos) != state)
			return true;
		BlockEntity entity = blockEntities.get(key);
		if (entity != null) {
			entity.setBlockState(state);
		} else if (state.getBlock() instanceof EntityBlock entityBlock) {
			entity = entityBlock.newBlockEntity(pos, state);
			if (entity != null) {
				entity.setLevel(this);
				blockEntities.put(key, entity);
			}
		}
		return true;
	}

	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	public boolean destroyBlock(BlockPos pos, boolean drop) {
		return destroyBlock(pos, drop, null);
	}

	/** Removes the block; with drop, what its loot table gives pops out first (unless the block has no loot). */
	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
		BlockState state = getBlockState(pos);
		if (state.isAir())
			return false;
		if (drop && !clientSide && state.getBlock().hasLootTable())
			for (ItemStack stack : drops(state))
				Block.popResource(this, pos, stack);
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	/**
	 * What the block's loot table (data/<ns>/loot_table/blocks/<path>.json on the class path) gives
	 * for the state: each roll of a pool, its item entries, with their set_custom_data functions;
	 * pools, entries and functions kept by their block_state_property conditions (the kinds the
	 * mod's tables use). A block with no table shipped (a vanilla one) gives its item.
	 */
	private static List<ItemStack> drops(BlockState state) {
		Identifier block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
		JsonObject table;
		try (InputStream in = Level.class.getClassLoader().getResourceAsStream(
				"data/" + block.getNamespace() + "/loot_table/blocks/" + block.getPath() + ".json")) {
			if (in == null)
				return List.of(new ItemStack(state.getBlock().asItem()));
			table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		List<ItemStack> drops = new ArrayList<>();
		for (JsonElement p : table.getAsJsonArray("pools")) {
			JsonObject pool = p.getAsJsonObject();
			for (int roll = 0; met(pool, state) && roll < pool.get("rolls").getAsInt(); roll++) {
				for (JsonElement e : pool.getAsJsonArray("entries")) {
					JsonObject entry = e.getAsJsonObject();
					if (!entry.get("type").getAsString().equals("minecraft:item"))
						throw new IllegalStateException("The stand-in reads no loot entry of type " + entry.get("type"));
					if (!met(entry, state))
						continue;
					ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())));
					for (JsonElement f : entry.has("functions") ? entry.getAsJsonArray("functions") : new JsonArray()) {
						JsonObject function = f.getAsJsonObject();
						if (!function.get("function").getAsString().equals("minecraft:set_custom_data"))
							throw new IllegalStateException("The stand-in reads no loot function " + function.get("function"));
						if (met(function, state))
							setCustomData(stack, function.get("tag").getAsString());
					}
					drops.add(stack);
				}
			}
		}
		return drops;
	}

	/** Whether the block_state_property conditions of a pool, entry or function hold for the state. */
	private static boolean met(JsonObject holder, BlockState state) {
		for (JsonElement c : holder.has("conditions") ? holder.getAsJsonArray("conditions") : new JsonArray()) {
			JsonObject condition = c.getAsJsonObject();
			if (!condition.get("condition").getAsString().equals("minecraft:block_state_property"))
				throw new IllegalStateException("The stand-in reads no loot condition " + condition.get("condition"));
			if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(Identifier.parse(condition.get("block").getAsString())))
				return false;
			for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
				boolean holds = false;
				for (Map.Entry<Property<?>, Comparable<?>> value : state.getValues().entrySet())
					holds |= value.getKey().getName().equals(wanted.getKey())
							&& valueName(value.getKey(), value.getValue()).equals(wanted.getValue().getAsString());
				if (!holds)
					return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}

	/** Merges a compound of int values written as SNBT ({name:1}, as the mod's tables write) into the stack's custom data. */
	private static void setCustomData(ItemStack stack, String snbt) {
		CustomData old = stack.get(DataComponents.CUSTOM_DATA);
		CompoundTag tag = old != null ? old.copyTag() : new CompoundTag();
		String body = snbt.strip();
		for (String pair : body.substring(1, body.length() - 1).split(","))
			if (!pair.isBlank())
				tag.putInt(pair.substring(0, pair.indexOf(':')).strip(), Integer.parseInt(pair.substring(pair.indexOf(':') + 1).strip()));
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	/** The crack overlay of a block being broken (not drawn in the stand-in). */
	public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos.asLong());
	}

	/** Every block entity of the level, in the order made. */
	public List<BlockEntity> getBlockEntities() {
		return List.copyOf(blockEntities.values());
	}

	/** Each position whose block is not the one generated there (what a world save keeps), in no order. */
	public List<BlockPos> standin$changedBlocks() {
		List<BlockPos> changed = new ArrayList<>();
		blocks.forEach((key, state) -> {
			BlockPos pos = BlockPos.of(key);
			if (state != generated(pos))
				changed.add(pos);
		});
		return changed;
	}

	@Override
	public int getHeight(Heightmap.Types type, int x, int z) {
		for (int y = getMaxY(); y >= getMinY(); y--)
			if (!getBlockState(new BlockPos(x, y, z)).isAir())
				return y + 1;
		return getMinY();
	}

	@Override
	public int getMaxLocalRawBrightness(BlockPos pos) {
		return canSeeSky(pos) ? (isDarkOutside() ? 4 : 15) : 0;
	}

	// ----- collisions and rays -----

	@Override
	public List<AABB> getBlockCollisions(Entity entity, AABB box) {
		List<AABB> found = new ArrayList<>();
		CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
		int x0 = Mth.floor(box.minX - 1.0E-7), x1 = Mth.floor(box.maxX + 1.0E-7);
		int y0 = Math.max(Mth.floor(box.minY - 1.0E-7), getMinY()), y1 = Math.min(Mth.floor(box.maxY + 1.0E-7), getMaxY());
		int z0 = Mth.floor(box.minZ - 1.0E-7), z1 = Mth.floor(box.maxZ + 1.0E-7);
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				for (int z = z0; z <= z1; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					BlockState state = getBlockState(pos);
					if (state.isAir())
						continue;
					for (AABB local : state.getCollisionShape(this, pos, context).toAabbs()) {
						AABB placed = local.move(pos);
						if (placed.intersects(box))
							found.add(placed);
					}
				}
			}
		}
		return found;
	}

	/** No block box, and no entity that collides with the given one, intersects the box. */
	@Override
	public boolean noCollision(Entity entity, AABB box) {
		if (!getBlockCollisions(entity, box).isEmpty())
			return false;
		if (entity == null)
			return true;
		return getEntities(entity, box, e -> e.canBeCollidedWith(entity)).isEmpty();
	}

	/**
	 * The first block shape the ray from..to meets, walking the blocks along it in order; a miss at
	 * the end point when nothing is met.
	 */
	@Override
	public BlockHitResult clip(ClipContext context) {
		Vec3 from = context.getFrom();
		Vec3 to = context.getTo();
		double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
		if (dx * dx + dy * dy + dz * dz > 1.0E-14) {
			int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
			int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
			int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
			double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
			double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
			double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
			double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 : x) - from.x) / dx;
			double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 : y) - from.y) / dy;
			double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 : z) - from.z) / dz;
			int steps = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 1;
			for (int i = 0; i <= steps; i++) {
				BlockPos pos = new BlockPos(x, y, z);
				BlockState state = getBlockState(pos);
				if (!state.isAir()) {
					VoxelShape shape = context.getBlockShape(state, this, pos);
					BlockHitResult hit = shape.clip(from, to, pos);
					if (hit != null)
						return hit;
				}
				if (x == endX && y == endY && z == endZ)
					break;
				if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
					if (tMaxX > 1.0)
						break;
					x += stepX;
					tMaxX += tDeltaX;
				} else if (tMaxY <= tMaxZ) {
					if (tMaxY > 1.0)
						break;
					y += stepY;
					tMaxY += tDeltaY;
				} else {
					if (tMaxZ > 1.0)
						break;
					z += stepZ;
					tMaxZ += tDeltaZ;
				}
			}
		}
		return BlockHitResult.miss(to, nearest(from.subtract(to)), BlockPos.containing(to));
	}

	/** As clip: the world border, far beyond anything in the stand-in world, never stops a ray. */
	public BlockHitResult clipIncludingBorder(ClipContext context) {
		return clip(context);
	}

	private static Direction nearest(Vec3 v) {
		Direction best = Direction.NORTH;
		double most = Double.NEGATIVE_INFINITY;
		for (Direction d : Direction.values()) {
			double dot = v.x * d.getStepX() + v.y * d.getStepY() + v.z * d.getStepZ();
			if (dot > most) {
				most = dot;
				best = d;
			}
		}
		return best;
	}

	// ----- entities -----

	/**
	 * Adds an entity to the level. On the server it gets a new id and is reported as
	 * "+ type #id at x y z"; a client level keeps the id it was given.
	 */
	@Override
	public boolean addFreshEntity(Entity entity) {
		if (entity == null || entity.isRemoved() || entities.contains(entity))
			return false;
		entity.setLevel(this);
		if (!clientSide)
			entity.setId(ENTITY_IDS.incrementAndGet());
		entities.add(entity);
		if (!clientSide)
			Report.line("+ " + EntityType.getKey(entity.getType()) + " #" + entity.getId() + " at "
					+ xyz(entity.getX(), entity.getY(), entity.getZ()));
		return true;
	}

	/** Every entity in the level, in the order added. */
	public List<Entity> getAllEntities() {
		return List.copyOf(entities);
	}

	public Entity getEntity(int id) {
		for (Entity entity : entities)
			if (entity.getId() == id)
				return entity;
		return null;
	}

	public Entity getEntity(UUID uuid) {
		for (Entity entity : entities)
			if (entity.getUUID().equals(uuid))
				return entity;
		return null;
	}

	@Override
	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
		List<Entity> found = new ArrayList<>();
		for (Entity entity : List.copyOf(entities))
			if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && predicate.test(entity))
				found.add(entity);
		return found;
	}

	@Override
	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (Entity entity : List.copyOf(entities)) {
			if (!type.isInstance(entity) || entity.isRemoved() || !entity.getBoundingBox().intersects(box))
				continue;
			T typed = type.cast(entity);
			if (predicate.test(typed))
				found.add(typed);
		}
		return found;
	}

	@Override
	public List<? extends Player> players() {
		List<Player> found = new ArrayList<>();
		for (Entity entity : entities)
			if (entity instanceof Player player)
				found.add(player);
		return found;
	}

	/** Ticks each entity still in the level, then drops the removed ones (reported "- type #id" on the server). */
	protected void tickEntities() {
		for (Entity entity : List.copyOf(entities))
			if (!entity.isRemoved() && entity.level() == this)
				entity.tick();
		Iterator<Entity> it = entities.iterator();
		while (it.hasNext()) {
			Entity entity = it.next();
			if (entity.isRemoved() || entity.level() != this) {
				it.remove();
				if (!clientSide)
					Report.line("- " + EntityType.getKey(entity.getType()) + " #" + entity.getId());
			}
		}
	}

	/** Runs the ticker (EntityBlock.getTicker) of each block entity still in place. */
	protected void tickBlockEntities() {
		for (BlockEntity entity : List.copyOf(blockEntities.values())) {
			BlockPos pos = entity.getBlockPos();
			if (entity.isRemoved() || blockEntities.get(pos.asLong()) != entity)
				continue;
			BlockState state = getBlockState(pos);
			if (state.getBlock() instanceof EntityBlock entityBlock)
				tickBlockEntity(entityBlock, state, entity);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T entity) {
		BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) entity.getType());
		if (ticker != null)
			ticker.tick(this, entity.getBlockPos(), state, entity);
	}

	/** An entity event for the clients (a no-op in the stand-in). */
	public void broadcastEntityEvent(Entity entity, byte event) {
	}

	// ----- sounds and effects -----

	public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		Report.line("sound " + sound.location() + " at " + xyz(x, y, z));
	}

	public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	/** A level event (break particles, door sounds...): not drawn or played in the stand-in. */
	public void levelEvent(Entity entity, int type, BlockPos pos, int data) {
	}

	static String xyz(double x, double y, double z) {
		return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
	}
}
