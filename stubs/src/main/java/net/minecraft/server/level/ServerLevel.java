package net.minecraft.server.level;

/**
 * Stand-in for Minecraft's ServerLevel: the server's overworld (a flat stone floor up to y 63),
 * with its game rules (saved data minecraft:game_rules), saved data (in the world folder's
 * data/), spawn lists and one tick: entities, then block entity tickers, every second the natural
 * spawner, then game time + 1.
 */

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.SavedDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
	/** The natural spawner: how many monsters it lets be, and how near to and far from a player it tries. */
	private static final int MONSTER_CAP = 70, SPAWN_NEAR = 24, SPAWN_FAR = 128;
	private final MinecraftServer server;
	private final SavedDataStorage dataStorage;
	private final ServerChunkCache chunkSource = new ServerChunkCache();
	private final StructureManager structureManager = new StructureManager();

	public ServerLevel(MinecraftServer server) {
		super(OVERWORLD, DimensionType.OVERWORLD, false);
		this.server = server;
		this.dataStorage = new SavedDataStorage(server.getWorldPath().resolve("data"));
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	/** The world's game rules, read from the saved data on first use. */
	public GameRules getGameRules() {
		return dataStorage.computeIfAbsent(GameRules.TYPE);
	}

	public SavedDataStorage getDataStorage() {
		return dataStorage;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	public StructureManager structureManager() {
		return structureManager;
	}

	@Override
	public List<ServerPlayer> players() {
		List<ServerPlayer> found = new ArrayList<>();
		for (Entity entity : getAllEntities())
			if (entity instanceof ServerPlayer player)
				found.add(player);
		return found;
	}

	/** One server tick of the level: entities, block entity tickers, every 20 ticks the natural spawner, then time. */
	public void tick() {
		tickEntities();
		tickBlockEntities();
		if (gameTime % 20 == 0)
			spawnMonsters();
		gameTime++;
		dayTime++;
	}

	public void setDayTime(long time) {
		dayTime = time;
	}

	public void setGameTime(long time) {
		gameTime = time;
	}

	public boolean isSpawningMonsters() {
		return true;
	}

	/**
	 * The natural spawner (with mobs spawning, monsters allowed and below the monster cap): for each
	 * player, one pack of a type drawn from the biome's monster list (ChunkGenerator.getMobsAt) is
	 * tried at a surface spot 24 to 128 blocks away, its members scattered around it.
	 */
	private void spawnMonsters() {
		if (!getGameRules().get(GameRules.SPAWN_MOBS) || !isSpawningMonsters() || getDifficulty() == Difficulty.PEACEFUL)
			return;
		RandomSource random = getRandom();
		for (ServerPlayer player : players()) {
			int monsters = 0;
			for (Entity entity : getAllEntities())
				if (entity.isAlive() && entity.getType().getCategory() == MobCategory.MONSTER)
					monsters++;
			double angle = random.nextDouble() * Math.PI * 2, distance = Mth.lerp(random.nextDouble(), SPAWN_NEAR, SPAWN_FAR);
			int x = Mth.floor(player.getX() + Math.cos(angle) * distance), z = Mth.floor(player.getZ() + Math.sin(angle) * distance);
			BlockPos at = new BlockPos(x, getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
			Optional<MobSpawnSettings.SpawnerData> pack = getChunkSource().getGenerator()
					.getMobsAt(getBiome(at), structureManager(), MobCategory.MONSTER, at).getRandom(random);
			if (pack.isEmpty())
				continue;
			int size = random.nextIntBetweenInclusive(pack.get().minCount(), pack.get().maxCount());
			for (int i = 0; i < size && monsters < MONSTER_CAP; i++) {
				int mx = x + random.nextInt(6) - random.nextInt(6), mz = z + random.nextInt(6) - random.nextInt(6);
				if (spawnMonster(pack.get().type(), new BlockPos(mx, getHeight(Heightmap.Types.WORLD_SURFACE, mx, mz), mz), random))
					monsters++;
			}
		}
	}

	/**
	 * A mob of the type spawned at the spot, where no player is within 24 blocks, its placement and
	 * SpawnPlacements.checkSpawnRules with NATURAL allow it, and it has room; whether it was.
	 */
	private <T extends Entity> boolean spawnMonster(EntityType<T> type, BlockPos pos, RandomSource random) {
		double x = pos.getX() + 0.5, z = pos.getZ() + 0.5;
		for (ServerPlayer player : players())
			if (player.distanceToSqr(x, pos.getY(), z) < SPAWN_NEAR * SPAWN_NEAR)
				return false;
		if (!SpawnPlacements.isSpawnPositionOk(type, this, pos)
				|| !SpawnPlacements.checkSpawnRules(type, this, EntitySpawnReason.NATURAL, pos, random)
				|| !noCollision(type.getSpawnAABB(x, pos.getY(), z)))
			return false;
		if (!(type.create(this, EntitySpawnReason.NATURAL) instanceof Mob mob))
			return false;
		mob.snapTo(x, pos.getY(), z, random.nextFloat() * 360.0F, 0.0F);
		if (!mob.checkSpawnRules(this, EntitySpawnReason.NATURAL) || !mob.checkSpawnObstruction(this))
			return false;
		mob.finalizeSpawn(this, getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
		return addFreshEntity(mob);
	}

	/** Every position within the border is loaded and ticking in the stand-in. */
	public boolean isPositionEntityTicking(BlockPos pos) {
		return getWorldBorder().isWithinBounds(pos);
	}

	@Override
	public boolean mayInteract(Entity entity, BlockPos pos) {
		return getWorldBorder().isWithinBounds(pos);
	}

	/** Particles for the clients: not drawn in the stand-in; returns how many players were sent them (none). */
	public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy,
			double dz, double speed) {
		return 0;
	}
}
