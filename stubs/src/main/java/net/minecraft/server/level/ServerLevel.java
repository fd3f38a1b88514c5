package net.minecraft.server.level;

/**
 * Stand-in for Minecraft's ServerLevel: the server's overworld (a flat stone floor up to y 63),
 * with its game rules (saved data minecraft:game_rules), saved data (in the world folder's
 * data/), spawn lists and one tick: entities, then block entity tickers, then game time + 1.
 */

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.SavedDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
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

	/** One server tick of the level: entities, block entity tickers, then time. */
	public void tick() {
		tickEntities();
		tickBlockEntities();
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
