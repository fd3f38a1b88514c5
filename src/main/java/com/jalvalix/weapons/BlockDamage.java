package com.jalvalix.weapons;

import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.doom.DoomDamage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.GameMasterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Marines shooting holes in the world: hits on a block add up as Doom damage, shown with the
 * vanilla crack animation, until the block breaks; rockets cut a crater. Both only with the
 * griefing game rule on, and only where the shooter may break blocks.
 */
public final class BlockDamage {
	/** Ticks after the last hit when a wound is forgotten. */
	private static final int EVICT_TICKS = 400;

	/** Ticks after the last hit before a wound starts to fade. */
	private static final int GRACE_TICKS = 200;

	/** Ticks between sweeps of forgotten wounds. */
	private static final int SWEEP_TICKS = 400;

	/** Steps of the crack animation. */
	private static final int STAGES = 10;

	/** A rocket's splash radius in Doom units. */
	public static final float CRATER_UNITS = 128f;

	private static final float BLOCKS_PER_POWER = 4f / 3f;

	/**
	 * The damage gathered on one block, at the hardness it had when first hit.
	 */
	private static final class Wound {
		private float doomHp;
		private long lastHit;
		private float hardness;
		/**
		 * -1 matches no stage, so the first hit always sends one.
		 */
		private int sentStage = -1;
	}

	/** Wounds per dimension, keyed by packed block position. */
	private static final Map<ResourceKey<Level>, Map<Long, Wound>> WOUNDS = new HashMap<>();

	private BlockDamage() {
	}

	public static void init() {
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			if (server.getTickCount() % SWEEP_TICKS == 0)
				sweep(server);
		});
		// Cleared on stop, so wounds do not carry over into another server run in the same
		// process.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> WOUNDS.clear());
	}

	/**
	 * A hitscan round met a block. {@code doomHp} is the Doom damage of the shot.
	 */
	public static void hit(ServerLevel level, ServerPlayer shooter, BlockPos pos, int doomHp) {
		if (!MarineMode.isMarine(shooter))
			return;
		if (!level.getGameRules().get(MarineRules.MARINE_GRIEFING))
			return;
		var state = level.getBlockState(pos);
		float hardness = state.getDestroySpeed(level, pos);
		// Unbreakable blocks.
		if (hardness < 0)
			return;
		// The shooter must be allowed to act at this position.
		if (!level.mayInteract(shooter, pos))
			return;
		// Let protection mods veto the break before any damage is counted.
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, shooter, pos, state,
			state.hasBlockEntity() ? level.getBlockEntity(pos) : null))
			return;

		long gameTime = level.getGameTime();
		// Keyed per dimension, because the same packed position exists in every dimension.
		var wounds = WOUNDS.computeIfAbsent(level.dimension(), key -> new HashMap<>());
		long key = pos.asLong();
		var wound = wounds.get(key);
		// A block whose hardness changed is a different block; start over.
		if (wound == null || wound.hardness != hardness) {
			wound = new Wound();
			wound.hardness = hardness;
			wounds.put(key, wound);
		}
		// Old damage is faded before the new shot is added, so hits spaced far apart may never add
		// up.
		wound.doomHp = decayed(wound, gameTime) + doomHp;
		wound.lastHit = gameTime;

		// 70 Doom damage per point of hardness: hardness 1.5 needs 105, and hardness 0 breaks on
		// the first hit.
		float threshold = 70f * hardness;
		if (wound.doomHp >= threshold) {
			// The wound and its cracks go before the block does, so no crack overlay is left on
			// the empty position.
			wounds.remove(key);
			clearCracks(level, pos);
			// Breaks the block through the shooter's own game mode, as if by hand.
			shooter.gameMode.destroyBlock(pos);
		} else
			sendCracks(level, pos, wound, wound.doomHp / threshold);
	}

	/** The crater's radius in blocks. */
	public static float craterRadius() {
		return 3f;
	}

	/**
	 * A marine's rocket exploded: blows a crater of {@link #craterRadius()} that breaks only
	 * the blocks the shooter may break, and hurts or pushes nothing.
	 */
	public static void crater(ServerLevel level, Entity projectile, ServerPlayer shooter,
			Vec3 at) {
		if (!MarineMode.isMarine(shooter))
			return;
		if (!level.getGameRules().get(MarineRules.MARINE_GRIEFING))
			return;
		float power = craterRadius() / BLOCKS_PER_POWER;
		if (power <= 0)
			return;
		var rules = new CraterCalculator(level, shooter);
		var splash = new ServerExplosion(level, projectile, DoomDamage.of(level, DoomDamage.ROCKET, projectile, shooter), rules, at, power, false,
				Explosion.BlockInteraction.DESTROY_WITH_DECAY);
		splash.explode();
		// Only after the explosion, so only blocks it really removed are reported.
		rules.reportBreaks();
	}

	/**
	 * Explosion rules for a crater: each block is checked once against the shooter's
	 * permissions and the break events, and the blocks let through are remembered so their
	 * breaks can be reported afterwards.
	 */
	public static final class CraterCalculator extends ExplosionDamageCalculator {
		private final ServerLevel level;
		private final ServerPlayer shooter;
		/** The verdict per block, so each is decided only once. */
		private final Map<Long, Boolean> decided = new HashMap<>();
		/** The blocks allowed to break. */
		private final List<Doomed> allowed = new ArrayList<>();

		private record Doomed(BlockPos pos, BlockState state, BlockEntity blockEntity) {
		}

		private CraterCalculator(ServerLevel level, ServerPlayer shooter) {
			this.level = level;
			this.shooter = shooter;
		}

		/** Entity damage is dealt elsewhere; the crater only breaks blocks. */
		public boolean shouldDamageEntity(Explosion explosion, Entity target) {
			return false;
		}

		/** No knockback. */
		public float getKnockbackMultiplier(Entity target) {
			return 0;
		}

		public boolean shouldBlockExplode(Explosion explosion, BlockGetter reader, BlockPos pos, BlockState state, float resistance) {
			if (state.isAir())
				return false;
			// Explosion rays can test the same block more than once. Caching the verdict fires the
			// before-break event once and keeps duplicates out of the allowed list. Air is never
			// counted.
			return decided.computeIfAbsent(pos.asLong(), key -> mayBreak(pos, state));
		}

		private boolean mayBreak(BlockPos pos, BlockState state) {
			if (!level.mayInteract(shooter, pos))
				return false;
			if (shooter.blockActionRestricted(level, pos, shooter.gameMode.getGameModeForPlayer()))
				return false;
			// Command blocks and the like only for players allowed to use them.
			if (state.getBlock() instanceof GameMasterBlock && !shooter.canUseGameMasterBlocks())
				return false;
			var blockEntity = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
			if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, shooter, pos, state, blockEntity))
				return false;
			// Copied, because the position passed in may be a reused mutable cursor.
			allowed.add(new Doomed(pos.immutable(), state, blockEntity));
			return true;
		}

		/**
		 * Fires the after-break event for every allowed block the explosion actually removed.
		 */
		private void reportBreaks() {
			for (var doomed : allowed) {
				// A block still standing was not removed by the blast, so it gets no after-break
				// event.
				if (!level.getBlockState(doomed.pos()).isAir())
					continue;
				PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, shooter, doomed.pos(), doomed.state(), doomed.blockEntity());
			}
		}
	}

	/**
	 * Sends the crack stage for a wound, only when it changed.
	 */
	private static void sendCracks(ServerLevel level, BlockPos pos, Wound wound, float progress) {
		// Example: progress 0.55 gives stage 5. The cap at 9 keeps the last stage for blocks below
		// the threshold.
		int stage = Mth.clamp((int) (progress * STAGES), 0, STAGES - 1);
		if (stage == wound.sentStage)
			return;
		wound.sentStage = stage;
		level.destroyBlockProgress(syntheticId(pos), pos, stage);
	}

	private static void clearCracks(ServerLevel level, BlockPos pos) {
		level.destroyBlockProgress(syntheticId(pos), pos, -1);
	}

	/**
	 * A negative breaker id hashed from the position, so the cracks never share an id with an
	 * entity.
	 */
	private static int syntheticId(BlockPos pos) {
		// The multiplicative hash keeps the top 30 bits, a value from 0 to 2^30 - 1, so the id
		// runs from -1 down to -2^30.
		return -1 - (int) ((pos.asLong() * 0x9E3779B97F4A7C15L) >>> 34);
	}

	/** The wound's damage after fading linearly from the grace period to eviction. */
	private static float decayed(Wound wound, long gameTime) {
		long elapsed = gameTime - wound.lastHit;
		if (elapsed <= GRACE_TICKS)
			return wound.doomHp;
		if (elapsed >= EVICT_TICKS)
			return 0;
		// Example: 100 damage last hit 300 ticks ago fades to 100 * 100 / 200 = 50.
		return wound.doomHp * (float) (EVICT_TICKS - elapsed) / (EVICT_TICKS - GRACE_TICKS);
	}

	/**
	 * Drops wounds that have faded out, so the store does not grow without bound.
	 */
	private static void sweep(MinecraftServer server) {
		for (var level : server.getAllLevels()) {
			var wounds = WOUNDS.get(level.dimension());
			if (wounds == null)
				continue;
			long gameTime = level.getGameTime();
			var it = wounds.entrySet().iterator();
			while (it.hasNext()) {
				// Same cutoff at which decayed returns 0, so nothing still counting is dropped.
				if (gameTime - it.next().getValue().lastHit >= EVICT_TICKS)
					it.remove();
			}
		}
	}
}
