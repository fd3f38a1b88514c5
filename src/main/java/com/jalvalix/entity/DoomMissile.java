package com.jalvalix.entity;

import com.jalvalix.DoomParticles;
import com.jalvalix.DoomSounds;
import com.jalvalix.doom.DoomBlast;
import com.jalvalix.doom.DoomClock;
import com.jalvalix.doom.DoomDamage;
import com.jalvalix.doom.DoomRandom;
import com.jalvalix.doom.DoomShootable;
import com.jalvalix.weapons.BlockDamage;
import com.jalvalix.weapons.DoomGunplay;

import it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One entity for every Doom projectile kind: it flies in a straight line (the tracer
 * homes in on its target), explodes on contact with a block or thing, plays its death
 * flash and, for the BFG ball, fires the spray after a delay.
 *
 * Positions are in blocks; Doom units are 1/32 of a block, and Doom tic durations are
 * converted with `DoomClock.toMcTicks`.
 */
public class DoomMissile extends Projectile {
	/**
	 * Synced so that clients switch to the death-flash sprites and start timing them.
	 */
	private static final EntityDataAccessor<Boolean> EXPLODING =
			SynchedEntityData.defineId(DoomMissile.class, EntityDataSerializers.BOOLEAN);
	/**
	 * A missile that flies this far without hitting anything vanishes: 2048 / 32 = 64 blocks.
	 */
	private static final double RANGE_UNITS = 2048;

	/**
	 * frames and tics are parallel arrays; each frame shows for its own count of Doom tics.
	 */
	public record Anim(String prefix, char[] frames, int[] tics) {
		public int totalTics() {
			int total = 0;
			for (int t : tics) total += t;
			return total;
		}

		public char loop(int tic) {
			// floorMod keeps negative tics in range, and the max avoids dividing by zero when
			// every tic is zero. Example: the ROCKET death (8, 6, 4) totals 18, so tic 20 shows
			// 'b'.
			return at(Math.floorMod(tic, Math.max(1, totalTics())));
		}

		public char once(int tic) {
			// Holds the last frame once the animation has run out: tic 30 of the ROCKET death
			// shows 'd'.
			return at(Math.min(tic, totalTics() - 1));
		}

		private char at(int tic) {
			int seen = 0;
			for (int i = 0; i < frames.length; i++) {
				seen += tics[i];
				if (tic < seen) return frames[i];
			}
			// Reached only for tics at or past the total.
			return frames[frames.length - 1];
		}
	}

	public enum Kind {
		ROCKET(new Anim("misl", new char[]{'a'}, new int[]{1}),
				new Anim("misl", new char[]{'b', 'c', 'd'}, new int[]{8, 6, 4}),
				20, 11, 8, 20, 128, 128, DoomSounds.BAREXP, DoomDamage.ROCKET, -1, DoomSounds.RLAUNC),
		PLASMA(new Anim("plss", new char[]{'a', 'b'}, new int[]{6, 6}),
				new Anim("plse", new char[]{'a', 'b', 'c', 'd', 'e'}, new int[]{4, 4, 4, 4, 4}),
				25, 13, 8, 5, 0, 0, DoomSounds.FIRXPL, DoomDamage.WEAPON, -1, DoomSounds.PLASMA),
		BFG(new Anim("bfs1", new char[]{'a', 'b'}, new int[]{4, 4}),
				new Anim("bfe1", new char[]{'a', 'b', 'c', 'd', 'e', 'f'}, new int[]{8, 8, 8, 8, 8, 8}),
				25, 13, 8, 100, 0, 0, DoomSounds.RXPLOD, DoomDamage.WEAPON, 16),
		EXTRABFG(new Anim("bfe2", new char[]{'a', 'b', 'c', 'd'}, new int[]{8, 8, 8, 8}),
				new Anim("bfe2", new char[]{'a', 'b', 'c', 'd'}, new int[]{8, 8, 8, 8}),
				0, 20, 16, 0, 0, 0, null, DoomDamage.WEAPON, -1),
		TROOPSHOT(new Anim("bal1", new char[]{'a', 'b'}, new int[]{4, 4}),
				new Anim("bal1", new char[]{'c', 'd', 'e'}, new int[]{6, 6, 6}),
				10, 6, 8, 3, 0, 0, DoomSounds.FIRXPL, DoomDamage.MONSTER, -1, DoomSounds.FIRSHT),
		HEADSHOT(new Anim("bal2", new char[]{'a', 'b'}, new int[]{4, 4}),
				new Anim("bal2", new char[]{'c', 'd', 'e'}, new int[]{6, 6, 6}),
				10, 6, 8, 5, 0, 0, DoomSounds.FIRXPL, DoomDamage.MONSTER, -1, DoomSounds.FIRSHT),
		BRUISERSHOT(new Anim("bal7", new char[]{'a', 'b'}, new int[]{4, 4}),
				new Anim("bal7", new char[]{'c', 'd', 'e'}, new int[]{6, 6, 6}),
				15, 6, 8, 8, 0, 0, DoomSounds.FIRXPL, DoomDamage.MONSTER, -1, DoomSounds.FIRSHT),
		TRACER(new Anim("fatb", new char[]{'a', 'b'}, new int[]{2, 2}),
				new Anim("fbxp", new char[]{'a', 'b', 'c'}, new int[]{8, 6, 4}),
				10, 11, 8, 10, 0, 0, DoomSounds.BAREXP, DoomDamage.MONSTER, -1, DoomSounds.SKEATK),
		FATSHOT(new Anim("manf", new char[]{'a', 'b'}, new int[]{4, 4}),
				new Anim("misl", new char[]{'b', 'c', 'd'}, new int[]{8, 6, 4}),
				20, 6, 8, 8, 0, 0, DoomSounds.FIRXPL, DoomDamage.MONSTER, -1, DoomSounds.FIRSHT),
		ARACHPLAZ(new Anim("apls", new char[]{'a', 'b'}, new int[]{5, 5}),
				new Anim("apbx", new char[]{'a', 'b', 'c', 'd', 'e'}, new int[]{5, 5, 5, 5, 5}),
				25, 13, 8, 5, 0, 0, DoomSounds.FIRXPL, DoomDamage.MONSTER, -1, DoomSounds.PLASMA),
		CYBER_ROCKET(new Anim("misl", new char[]{'a'}, new int[]{1}),
				new Anim("misl", new char[]{'b', 'c', 'd'}, new int[]{8, 6, 4}),
				20, 11, 8, 20, 128, 128, DoomSounds.BAREXP, DoomDamage.MONSTER, -1, DoomSounds.RLAUNC);

		private final Anim flight;
		private final Anim death;
		private final int speedUnits;
		private final int radiusUnits;
		private final int heightUnits;
		private final int damage;
		private final int blastDamage;
		private final int blastRadius;
		private final SoundEvent deathSound;
		private final ResourceKey<DamageType> damageType;
		private final int sprayTics;
		private final SoundEvent seeSound;

		/**
		 * Kinds built with this form have no launch sound. A sprayTics of -1 means the kind never
		 * sprays.
		 */
		Kind(Anim flight, Anim death, int speedUnits, int radiusUnits, int heightUnits, int damage,
				int blastDamage, int blastRadius, SoundEvent deathSound, ResourceKey<DamageType> damageType,
				int sprayTics) {
			this(flight, death, speedUnits, radiusUnits, heightUnits, damage, blastDamage, blastRadius,
					deathSound, damageType, sprayTics, null);
		}

		Kind(Anim flight, Anim death, int speedUnits, int radiusUnits, int heightUnits, int damage,
				int blastDamage, int blastRadius, SoundEvent deathSound, ResourceKey<DamageType> damageType,
				int sprayTics, SoundEvent seeSound) {
			this.flight = flight;
			this.death = death;
			this.speedUnits = speedUnits;
			this.radiusUnits = radiusUnits;
			this.heightUnits = heightUnits;
			this.damage = damage;
			this.blastDamage = blastDamage;
			this.blastRadius = blastRadius;
			this.deathSound = deathSound;
			this.damageType = damageType;
			this.sprayTics = sprayTics;
			this.seeSound = seeSound;
		}

		public SoundEvent seeSound() {
			return seeSound;
		}

		/** Whether this is a monster's missile. */
		public boolean monster() {
			return damageType == DoomDamage.MONSTER;
		}

		public Anim flight() { return flight; }
		public Anim death() { return death; }
		public int speedUnits() { return speedUnits; }
		public int radiusUnits() { return radiusUnits; }
		public int heightUnits() { return heightUnits; }
		public int damage() { return damage; }
		public int blastDamage() { return blastDamage; }
		public int blastRadius() { return blastRadius; }
		public SoundEvent deathSound() { return deathSound; }
		public ResourceKey<DamageType> damageType() { return damageType; }
		public int sprayTics() { return sprayTics; }

		/**
		 * Example: ROCKET 20 × 1.75 / 32 = 1.09375 blocks per game tick.
		 */
		public double speedPerTick() { return speedUnits * 1.75F / 32.0F; }
		/**
		 * Example: ROCKET 11 / 32 = 0.34375 blocks.
		 */
		public double radiusBlocks() { return radiusUnits / 32.0F; }
	}

	private final Kind kind;
	private int deathTicks;
	private int sprayTicks;
	/**
	 * Stays -1 until the client sees EXPLODING turn on; only the client sets it.
	 */
	private int explodedAt = -1;
	/** Doom units flown, for the range check. */
	private double flownUnits;
	/** Target the tracer missile homes in on. */
	private LivingEntity tracer;

	private static final double TRACE_ANGLE_DEG = 16.875;

	public void setTracer(LivingEntity target) {
		this.tracer = target;
	}

	public DoomMissile(EntityType<? extends DoomMissile> type, Level level) {
		super(type, level);
		this.kind = DoomMissiles.kindOf(type);
	}

	public Kind kind() {
		return kind;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder entityData) {
		entityData.define(EXPLODING, false);
	}

	public boolean exploding() {
		return getEntityData().get(EXPLODING);
	}

	/** Doom tics since the death flash opened, for its sprite. */
	public int deathTic() {
		// Reads 0 until the start of the flash has been recorded.
		return explodedAt < 0 ? 0 : (int) DoomClock.tics(tickCount - explodedAt);
	}

	@Override
	public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
		super.onSyncedDataUpdated(accessor);
		// The explodedAt guard records only the first switch, so a repeated update does not
		// restart the flash.
		if (EXPLODING.equals(accessor) && level().isClientSide() && exploding() && explodedAt < 0) {
			explodedAt = tickCount;
		}
	}

	/**
	 * Fires a missile of the given kind from `from` along `dir`, plays its launch sound
	 * and checks the spawn spot.
	 */
	public static DoomMissile spawn(ServerLevel level, LivingEntity shooter, Kind kind, Vec3 from,
			Vec3 dir) {
		DoomMissile missile = new DoomMissile(DoomMissiles.type(kind), level);
		missile.setOwner(shooter);
		missile.setPos(from.x, from.y, from.z);
		missile.setDeltaMovement(dir.scale(kind.speedPerTick()));
		// Minecraft yaw 0 faces +z and grows toward -x, hence atan2(-x, z). Pitch is positive when
		// looking down.
		missile.setYRot((float) Math.toDegrees(Math.atan2(-dir.x, dir.z)));
		missile.setXRot((float) Math.toDegrees(Math.atan2(-dir.y, dir.horizontalDistance())));
		// The old rotations match the new ones so the first rendered frame does not swing in from
		// zero.
		missile.yRotO = missile.getYRot();
		missile.xRotO = missile.getXRot();
		level.addFreshEntity(missile);
		DoomSounds.start(level, missile, kind.seeSound(),
				shooter instanceof ServerPlayer ? SoundSource.PLAYERS : SoundSource.HOSTILE, 1.0F);

		// Runs after the launch sound has started, so a missile blocked at the muzzle plays both
		// its launch and its death sound.
		missile.checkSpawn(from, dir);
		return missile;
	}

	/**
	 * A missile already in its death state at `at`: it only shows the flash animation
	 * and deals no damage of its own.
	 */
	public static DoomMissile spawnBurst(ServerLevel level, Kind kind, Vec3 at) {
		DoomMissile burst = new DoomMissile(DoomMissiles.type(kind), level);
		burst.setPos(at.x, at.y, at.z);
		burst.getEntityData().set(EXPLODING, true);
		// Lasts at least one game tick, even if the conversion rounds to zero. sprayTicks stays 0,
		// so a burst never sprays.
		burst.deathTicks = Math.max(1, DoomClock.toMcTicks(kind.death().totalTics()));
		level.addFreshEntity(burst);
		return burst;
	}

	/**
	 * Moves the missile half a step forward; if a block is in the way, it explodes just
	 * short of the block instead.
	 */
	private void checkSpawn(Vec3 from, Vec3 dir) {
		// Half a flight step. Example: ROCKET 20 / 2 / 32 = 0.3125 blocks.
		Vec3 half = from.add(dir.scale(kind.speedUnits() / 2.0 / 32.0));
		BlockHitResult blocked = level().clipIncludingBorder(new ClipContext(
				from, half, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (blocked.getType() == HitResult.Type.MISS) {
			setPos(half.x, half.y, half.z);
			return;
		}
		// Backs off by the missile's radius so the flash sits in front of the wall; no thing is
		// hurt.
		explode(blocked.getLocation().subtract(dir.scale(kind.radiusBlocks())), null, 0);
	}

	@Override
	public void tick() {
		if (exploding()) {
			if (level() instanceof ServerLevel level) {
				// The spray fires during the death flash, before the missile is removed.
				if (sprayTicks > 0 && --sprayTicks == 0) spray(level);
				if (--deathTicks <= 0) {
					discard();
					return;
				}
			}
			super.tick();
			return;
		}

		Vec3 from = position();
		if (!(level() instanceof ServerLevel)) {
			// The client advances its own copy by the server's velocity so the ball moves.
			Vec3 delta = getDeltaMovement();
			setPos(from.add(delta));
			super.tick();
			return;
		}
		// Homing runs before the probe so this tick's step already uses the new heading.
		if (kind == Kind.TRACER) tracerTic((ServerLevel) level());

		Vec3 delta = getDeltaMovement();
		HitResult hit = probe(from, delta);
		setPos(hit == null ? from.add(delta) : hit.getLocation());
		// Counts the full step even when a hit cuts it short. A rocket flies 35 units a tick, so
		// it lapses on its 59th tick.
		flownUnits += delta.length() * 32.0;

		super.tick();
		if (!isAlive()) return; // removed during super.tick()

		// Running out of range removes the missile without an explosion.
		if (hit != null) onHit(hit);
		else if (flownUnits >= RANGE_UNITS) discard();
	}

	/** Homing on even tics: a puff behind it, a capped turn toward the target and a slope correction. */
	private void tracerTic(ServerLevel level) {
		// Homes only on even game ticks.
		if ((level.getGameTime() & 1L) != 0) return;
		Vec3 v = getDeltaMovement();
		DoomParticles.broadcast(level, DoomParticles.PUFF, new Vec3(getX() - v.x, getY(), getZ() - v.z));
		// Drawn whether or not a target exists, so the random sequence advances the same way
		// either way.
		DoomRandom.GAME.pRandom(); // advances the random sequence

		if (tracer == null || !tracer.isAlive()) return;
		float exact = (float) Math.toDegrees(Math.atan2(
				-(tracer.getX() - getX()), tracer.getZ() - getZ()));
		float yaw = getYRot();
		// Wrapped into -180..180 so the turn goes the short way. The turn is capped at 16.875° per
		// homing tick.
		float diff = Mth.wrapDegrees(exact - yaw);
		if (Math.abs(diff) <= TRACE_ANGLE_DEG) yaw = exact;
		else yaw += (float) Math.copySign(TRACE_ANGLE_DEG, diff);
		setYRot(yaw);

		double speed = kind.speedUnits();
		double rad = Math.toRadians(yaw);
		// Vertical speed back in Doom units per tic, undoing the 1.75 / 32 scale.
		double momz = v.y * 32.0 / 1.75;
		double dx = (tracer.getX() - getX()) * 32.0;
		double dz = (tracer.getZ() - getZ()) * 32.0;
		// Rough distance is the longer axis plus half the shorter; divided by speed it gives tics
		// to arrival. It is at least 1, so the slope never divides by zero. Example: dx 100 and dz
		// 40 give 120 units, which is 12 tics at speed 10.
		double dist = Math.max(1, ((Math.abs(dx) + Math.abs(dz) - Math.min(Math.abs(dx), Math.abs(dz)) / 2.0))
				/ speed);
		// Aims 1.25 blocks above the target's feet and nudges the climb rate toward that slope by
		// 1/8 unit per tic.
		double slope = (tracer.getY() + 1.25 - getY()) * 32.0 / dist;
		if (slope < momz) momz -= 8.0 / 64.0;
		else momz += 8.0 / 64.0;
		final double perTick = 1.75 / 32.0;
		// Horizontal speed is rebuilt at full speed from the new yaw.
		setDeltaMovement(-Math.sin(rad) * speed * perTick,
				momz * perTick, Math.cos(rad) * speed * perTick);
	}

	/** First thing met along the step: a thing before the wall, else the wall, else null. */
	private HitResult probe(Vec3 from, Vec3 delta) {
		Vec3 to = from.add(delta);
		BlockHitResult wall = level().clipIncludingBorder(new ClipContext(
				from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		// Things are looked for only up to the wall, so nothing behind it is hit.
		Vec3 end = wall.getType() == HitResult.Type.MISS ? to : wall.getLocation();
		EntityHitResult victim = ProjectileUtil.getEntityHitResult(level(), this, from, end,
				getBoundingBox().expandTowards(delta).inflate(1.0), this::canHitEntity, (float) kind.radiusBlocks());
		if (victim != null) return victim;
		return wall.getType() == HitResult.Type.MISS ? null : wall;
	}

	@Override
	protected boolean canHitEntity(Entity entity) {
		// Never hits whoever fired it.
		return entity != getOwner() && super.canHitEntity(entity);
	}

	/** Knockback pushes away from the missile's position rather than along its flight. */
	@Override
	public DoubleDoubleImmutablePair calculateHorizontalHurtKnockbackDirection(LivingEntity hurt, DamageSource source) {
		return DoubleDoubleImmutablePair.of(hurt.getX() - getX(), hurt.getZ() - getZ());
	}

	@Override
	protected void onHitEntity(EntityHitResult hit) {
		if (!(level() instanceof ServerLevel)) return;
		// A thing that is not shootable takes no direct damage but still sets off the explosion.
		Entity victim = DoomShootable.shootable(hit.getEntity()) ? hit.getEntity() : null;
		if (victim instanceof DoomMonster hitMonster
				&& getOwner() instanceof DoomMonster owner
				&& sameSpecies(owner, hitMonster)) {
			// A monster's missile explodes on its own species without hurting it.
			explode(hit.getLocation(), null, 0);
			return;
		}
		int doomHp = victim == null ? 0
				: DoomRandom.GAME.damage(8, kind.damage());
		explode(hit.getLocation(), victim, doomHp);
	}

	/**
	 * Explodes just in front of the block that was hit and, for the shooting player,
	 * damages that block.
	 */
	@Override
	protected void onHitBlock(BlockHitResult hit) {
		if (!(level() instanceof ServerLevel level)) return;

		// The inherited block-hit handling runs first.
		super.onHitBlock(hit);
		BlockPos impact = hit.getBlockPos();
		// Missiles without a blast damage the block by their direct damage.
		if (kind.blastDamage() <= 0 && getOwner() instanceof ServerPlayer shooter)
			BlockDamage.hit(level, shooter, impact, kind.damage() * 9 / 2);
		// The velocity is still the flight velocity here; explode zeroes it afterwards.
		Vec3 back = getDeltaMovement().normalize().scale(kind.radiusBlocks());
		explode(hit.getLocation().subtract(back), null, 0);
		// Blasting missiles damage the block by their blast, if it is still there.
		if (kind.blastDamage() > 0 && !level.getBlockState(impact).isAir()
				&& getOwner() instanceof ServerPlayer shooter)
			BlockDamage.hit(level, shooter, impact, kind.blastDamage());
	}

	/** Fires the BFG spray along the ball's facing, if the shooter is still alive in this level. */
	private void spray(ServerLevel level) {
		if (!(getOwner() instanceof ServerPlayer shooter)
				|| !shooter.isAlive() || shooter.isSpectator() || shooter.level() != level) return;
		DoomGunplay.bfgSpray(level, shooter, getYRot(), getXRot());
	}

	private void explode(Vec3 at, Entity direct, int directHp) {
		setPos(at.x, at.y, at.z);
		setDeltaMovement(Vec3.ZERO);
		// Marks the entity for an immediate movement update, so clients see it stop where it
		// exploded.
		needsSync = true;
		getEntityData().set(EXPLODING, true);
		deathTicks = Math.max(1, DoomClock.toMcTicks(kind.death().totalTics()));
		// -1 means no spray; any other delay is at least one game tick.
		sprayTicks = kind.sprayTics() < 0 ? 0 : Math.max(1, DoomClock.toMcTicks(kind.sprayTics()));
		ServerLevel level = (ServerLevel) level();
		DoomSounds.start(level, this, kind.deathSound(),
				getOwner() instanceof ServerPlayer ? SoundSource.PLAYERS : SoundSource.HOSTILE, 1.0F);
		Entity shooter = getOwner();
		if (kind.blastDamage() > 0) {
			// The direct victim goes into the blast along with its own damage instead of being
			// hurt separately.
			DoomBlast.attack(level, this, shooter, at, kind.blastDamage(), kind.blastRadius(),
					kind.damageType(), direct, directHp);
			// A player's blast also leaves a crater.
			if (shooter instanceof ServerPlayer marine) BlockDamage.crater(level, this, marine, at);
		} else if (direct != null) {
			// Monster missiles hurt through the monster attack path; the rest use the blast
			// module's direct hurt.
			if (kind.monster()) MonsterAttacks.hurtBy(level, this, shooter, direct, directHp);
			else DoomBlast.hurt(level, this, shooter, direct, directHp, kind.damageType());
		}
	}

	/** Same monster type; hell knights and barons count as one species. */
	private static boolean sameSpecies(DoomMonster a, DoomMonster b) {
		// Species are compared by info name.
		String x = a.info.name();
		String y = b.info.name();
		if (x.equals(y)) return true;
		return (x.equals("hell_knight") || x.equals("baron"))
				&& (y.equals("hell_knight") || y.equals("baron"));
	}
}
