package com.jalvalix.weapons;

import com.jalvalix.DoomParticles;
import com.jalvalix.DoomSounds;
import com.jalvalix.MarineMode;
import com.jalvalix.MarineRules;
import com.jalvalix.doom.DoomAmmo;
import com.jalvalix.doom.DoomClock;
import com.jalvalix.doom.DoomDamage;
import com.jalvalix.doom.DoomFeel;
import com.jalvalix.doom.DoomPressure;
import com.jalvalix.doom.DoomRandom;
import com.jalvalix.doom.DoomShootable;
import com.jalvalix.entity.DoomMissile;
import com.jalvalix.entity.MonsterAi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side resolution of Doom weapon fire: hitscan (all pellets
 * summed per target, so a point-blank full blast lands as one number),
 * the punch, the chainsaw, missiles and the BFG spray — and the trigger
 * rules: readiness credit, ammo, and the {@code refireInaccurate} rule.
 * Doom damage is scaled per victim by {@link DoomFeel#healthScale}.
 */
public final class DoomGunplay {

	/**
	 * Hitscan reach in blocks.
	 */
	private static double hitscanRange() { return 64d; }
	private static double meleeRange() { return 2d; }
	/**
	 * 65 Doom units at 32 per block, 2.03125 blocks.
	 */
	private static final double sawRange() { return 65d / DoomFeel.UNITS_PER_BLOCK; }

	private static final float SAW_TURN_STEP = 4.5f;
	private static final float SAW_TURN_LAND = 4.285714f;

	private static final Map<UUID, Long> lastShot = new HashMap<>();
	private static final Map<UUID, Long> lastCharge = new HashMap<>();
	private static final List<StateSound> stateSounds = new ArrayList<>();

	/**
	 * Trigger readiness: each shot costs 1.0 credit, credit regains 1.75 per elapsed tick divided by the weapon's
	 * minimum fire gap, and it is capped at {@link #READY_CAPACITY}.
	 */
	private static final float READY_CAPACITY = 3.0f;
	private static final Map<UUID, Float> readyCredit = new HashMap<>();
	private static final Map<UUID, Long> lastAttempt = new HashMap<>();

	private static final class StateSound {
		private final ServerPlayer player;
		private final SoundEvent sound;
		private int ticks;

		private StateSound(final ServerPlayer player, final SoundEvent sound, final int ticks) {
			this.player = player;
			this.sound = sound;
			this.ticks = ticks;
		}
	}

	/** Per-pellet impact kept until the pooled damage says which victim actually survived the blast. */
	private record Impact(Entity victim, Vec3 at, Vec3 dir, int doomHp) {}

	private record Hit(Entity entity, Vec3 at) {}

	/**
	 * A resolved aim: the target, the slope to fire at, and the
	 * horizontal heading.
	 */
	private record Aim(Entity target, double slope, float yaw) {}

	private DoomGunplay() {}

	public static void init() {
		PayloadTypeRegistry.serverboundPlay().register(FireWeaponPayload.TYPE, FireWeaponPayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(FireWeaponPayload.TYPE,
				(payload, context) -> context.server().execute(() -> fire(context.player())));
		PayloadTypeRegistry.serverboundPlay().register(ChargeWeaponPayload.TYPE, ChargeWeaponPayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(ChargeWeaponPayload.TYPE,
				(payload, context) -> context.server().execute(() -> charge(context.player())));
		ServerTickEvents.END_SERVER_TICK.register(server -> tickStateSounds());
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			lastShot.remove(handler.getPlayer().getUUID());
			lastCharge.remove(handler.getPlayer().getUUID());
			readyCredit.remove(handler.getPlayer().getUUID());
			lastAttempt.remove(handler.getPlayer().getUUID());
			// Matched by reference to the departing player object.
			stateSounds.removeIf(s -> s.player == handler.getPlayer());
		});
		// A Doom weapon fires; it never mines.
		AttackBlockCallback.EVENT.register((player, level, hand, pos, dir) ->
				DoomWeaponItem.held(player) != null ? InteractionResult.FAIL : InteractionResult.PASS);
		// Vanilla attacks are cancelled while a Doom weapon or the fists are
		// held, and for marines outside compatibility mode.
		AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
				(DoomWeaponItem.held(player) != null || (MarineMode.isMarine(player)
						&& (player.getMainHandItem().isEmpty() || !MarineRules.compatibility(level))))
						? InteractionResult.FAIL : InteractionResult.PASS);
	}

	private static void fire(final ServerPlayer player) {
		final WeaponSpec spec = DoomWeaponItem.heldOrFist(player);
		if (spec == null || !player.isAlive() || player.isSpectator()) return;
		final ServerLevel level = player.level();
		final long now = level.getGameTime();
		final UUID id = player.getUUID();
		// Ready accounting: credit regained since the last attempt,
		// capped; a shot spends one unit.
		final int fireGap = spec.minFireGapTics();
		final long lastAt = lastAttempt.getOrDefault(id, Long.MIN_VALUE);
		// A first attempt, or a clock that went backwards, counts as a long rest, which refills
		// the credit to the cap.
		final long elapsed = lastAt == Long.MIN_VALUE || lastAt > now ? 100_000L : now - lastAt;
		// Credit regained is elapsed ticks times 1.75 over the fire gap. With a gap of 4 and 2
		// ticks elapsed that is 0.875, so a credit of 0.5 becomes 1.375 and a shot leaves 0.375.
		final float ready = Math.min(READY_CAPACITY, readyCredit.getOrDefault(id, READY_CAPACITY) + elapsed * DoomClock.TICS_PER_MC_TICK / fireGap);
		// Stamped on every attempt, refused ones included, so each span of ticks is credited once
		// only.
		lastAttempt.put(id, now);
		if (ready < 1f) {
			readyCredit.put(id, ready); // too early: no shot, the credit so far is kept
			return;
		}
		final long last;
		{
			long stored = lastShot.getOrDefault(id, -100_000L);
			last = stored > now ? -100_000L : stored; // a clock that went backwards must not leave a phantom cooldown
		}
		final long gap = now - last;
		// refireInaccurate: only a shot after a pause longer than the
		// weapon's firing sequence is accurate.
		final boolean accurate = spec.refireInaccurate()
				&& gap > DoomClock.toMcTicks(spec.totalTics()) + 3;

		// Ammo is checked before credit and lastShot change, so a dry trigger leaves the accuracy
		// gap measured from the last real shot.
		if (!DoomAmmo.consume(player, spec)) return; // dry
		readyCredit.put(id, ready - 1f);
		lastShot.put(id, now);

		DoomPressure.shotFired(player, spec);

		// Gunfire is noise: monsters get alerted to the player.
		MonsterAi.noiseAlert(level, player);

		DoomSounds.start(level, player, spec.fireSound(), SoundSource.PLAYERS, 1f);
		scheduleStateSounds(player, spec);
		player.swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);

		switch (spec.kind()) {
			case HITSCAN -> hitscan(level, player, spec, accurate);
			case MELEE -> melee(level, player, spec);
			case CHAINSAW -> chainsaw(level, player, spec);
			case MISSILE -> missile(level, player, spec);
		}
	}

	/** One tick under the floored fire gap, at least one tick. */
	private static int minFireGap(final WeaponSpec spec) {
		// A floored gap of 4 ticks gives 3.
		return Math.max(1, DoomClock.toMcTicksFloor(spec.minFireGapTics()) - 1);
	}

	/** The held spinup sound's server-side gate. */
	private static void charge(final ServerPlayer player) {
		final WeaponSpec spec = DoomWeaponItem.heldOrFist(player);
		if (spec == null || spec.chargeSound() == null || !player.isAlive() || player.isSpectator()) return;
		final ServerLevel level = player.level();
		final long now = level.getGameTime();
		long last = lastCharge.getOrDefault(player.getUUID(), -100_000L);
		if (last > now) last = -100_000L;
		// The spinup sound restarts at most once per fire gap; creative players skip the ammo
		// check below.
		if (now - last < minFireGap(spec)) return; // still spinning
		if (!player.isCreative() && DoomAmmo.get(player, spec.ammo()) < spec.ammoPerShot()) return; // dry
		lastCharge.put(player.getUUID(), now);
		DoomSounds.start(level, player, spec.chargeSound(), SoundSource.PLAYERS, 1f);
	}

	private static void missile(final ServerLevel level, final ServerPlayer player, final WeaponSpec spec) {
		// Missiles leave one block above the player's feet, not from the eye.
		final Vec3 from = new Vec3(player.getX(), player.getY() + 1, player.getZ());
		DoomMissile.spawn(level, player, spec.missile(), from, missileDir(level, player));
	}

	/**
	 * Autoaim for projectiles: the same lock-on sweep as the bullets;
	 * a locked target sets heading and slope, otherwise the missile
	 * follows the look direction.
	 */
	private static Vec3 missileDir(final ServerLevel level, final ServerPlayer player) {
		final double[] cone = aimWindow(player);
		if (cone != null) {
			final float look = player.getYRot();
			for (final float heading : new float[]{look, look - AIM_SWEEP_DEG, look + AIM_SWEEP_DEG}) {
				// Missile autoaim uses the 32 block search reach and checks the look heading
				// before either side step.
				final Aim found = aimTarget(level, player, heading, cone[0], cone[1], aimRange(), Set.of());
				if (found != null) {
					final Aim aim = settle(level, player, found, look, cone[0], cone[1], aimRange());
					final Vec3 flat = flatDir(aim.yaw());
					return new Vec3(flat.x, aim.slope(), flat.z).normalize();
				}
			}
		}
		return player.getLookAngle();
	}

	/**
	 * BFG10K death spray: a fan of tracers around the ball's heading, each
	 * locking onto a target in its lane. Damage is pooled per victim; a
	 * victim whose pooled damage is lethal is skipped by later tracers.
	 * The burst effect spawns only on victims that were actually harmed.
	 */
	private static final int BFG_TRACERS = 40;
	private static final float BFG_SPRAY_HALF = 45f;
	private static final float BFG_SPRAY_STEP = 90f / BFG_TRACERS; // 2.25
	private static final int BFG_SPRAY_DICE = 15;

	public static void bfgSpray(final ServerLevel level, final ServerPlayer shooter, final float ballYaw,
			final float ballPitch) {
		final double[] window = sprayWindow(ballPitch);
		// Insertion-ordered, so victims are hurt in the order tracers first reached them.
		final Map<Entity, Integer> pool = new LinkedHashMap<>();
		final List<Map.Entry<Entity, Vec3>> bursts = new ArrayList<>();
		// A victim whose pooled damage is already lethal drops out of later tracers' searches, so
		// their locks go to other targets.
		final Set<Entity> killed = new HashSet<>();
		for (int i = 0; i < BFG_TRACERS; i++) {
			// Headings run from ballYaw + 45 down in 2.25 degree steps; i = 39 gives ballYaw -
			// 42.75.
			final float yaw = ballYaw + BFG_SPRAY_HALF - BFG_SPRAY_STEP * i;
			final Aim aim = aimTarget(level, shooter, yaw, window[0], window[1], aimRange(), killed);
			if (aim == null) continue;
			final Entity victim = aim.target();
			// One burst per tracer lock, placed a quarter of the way up the victim, so a victim
			// locked by several tracers gets several bursts.
			bursts.add(Map.entry(victim,
					new Vec3(victim.getX(), victim.getY() + victim.getBbHeight() / 4d, victim.getZ())));
			int damage = 0;
			for (int j = 0; j < BFG_SPRAY_DICE; j++) {
				damage += DoomRandom.GAME.damage(8, 1);
			}
			final int total = pool.merge(victim, damage, Integer::sum);
			// The lethality test uses the same health scaling that hurt applies, so the prediction
			// matches the damage later dealt.
			if (total * DoomFeel.healthScale(victim) >= DoomShootable.health(victim)) {
				killed.add(victim);
			}
		}
		final Set<Entity> harmed = new HashSet<>();
		for (final Map.Entry<Entity, Integer> e : pool.entrySet()) {
			if (hurt(level, shooter, e.getKey(), e.getValue(), DoomDamage.WEAPON)) harmed.add(e.getKey());
		}
		for (final Map.Entry<Entity, Vec3> burst : bursts) {
			if (harmed.contains(burst.getKey())) {
				DoomMissile.spawnBurst(level, DoomMissile.Kind.EXTRABFG, burst.getValue());
			}
		}
	}

	/** Slope window of the spray, centred on the ball's pitch. */
	private static double[] sprayWindow(final float ballPitch) {
		// Pitch is clamped short of 90 degrees so tan stays finite; positive pitch looks down,
		// hence the sign flip to a rising slope.
		final double centre = Mth.clamp(-Math.tan(Math.toRadians(Mth.clamp(ballPitch, -89f, 89f))),
				-MAX_AIM_LOOK_SLOPE, MAX_AIM_LOOK_SLOPE);
		return new double[]{centre - 0.625, centre + 0.625};
	}

	private static void scheduleStateSounds(final ServerPlayer player, final WeaponSpec spec) {
		final WeaponSpec.Step[] steps = spec.steps();
		for (int i = 0; i < steps.length; i++) {
			if (steps[i].sound() == null) continue;
			// A delay that rounds to zero ticks plays at once instead of queueing.
			final int delay = DoomClock.toMcTicks(spec.soundDelayTics(i));
			if (delay <= 0) DoomSounds.start(player.level(), player, steps[i].sound(), SoundSource.PLAYERS, 1f);
			else stateSounds.add(new StateSound(player, steps[i].sound(), delay));
		}
	}

	private static void tickStateSounds() {
		if (stateSounds.isEmpty()) return;
		final java.util.Iterator<StateSound> it = stateSounds.iterator();
		while (it.hasNext()) {
			final StateSound s = it.next();
			// Sounds still queued for a removed or dead player are dropped unplayed.
			if (s.player.isRemoved() || !s.player.isAlive()) {
				it.remove();
				continue;
			}
			// Counts down before testing, so a delay of 1 plays at the end of the next server
			// tick.
			if (--s.ticks <= 0) {
				it.remove();
				DoomSounds.start(s.player.level(), s.player, s.sound, SoundSource.PLAYERS, 1f);
			}
		}
	}

	private static void hitscan(final ServerLevel level, final ServerPlayer player, final WeaponSpec spec,
			final boolean accurate) {
		// Bullet lock-on first: the whole shot flies along the locked
		// bearing and slope; without a lock it follows the look direction.
		final Aim locked = bulletAim(level, player);
		final Double slope = locked == null ? null : locked.slope();
		final float bearing = locked == null ? player.getYRot() : locked.yaw();
		final Vec3 from = player.getEyePosition();
		final double range = hitscanRange();

		// Pooled per victim: the SUM decides what dies, and each impact
		// remembers its own damage for the render choice afterwards.
		final Map<Entity, Integer> pool = new LinkedHashMap<>();
		final Set<Entity> killed = new HashSet<>();
		final List<Impact> impacts = new ArrayList<>();
		for (int i = 0; i < spec.pellets(); i++) {
			final int damage = DoomRandom.GAME.damage(3, 5);
			// Only a lone accurate bullet flies without spread.
			final boolean laneAccurate = accurate && spec.pellets() == 1;
			final double lateral = laneAccurate ? 0 : DoomRandom.GAME.spreadDegrees(spec.spreadShift());
			// Vertical spread, in slope units, for weapons that have it.
			final double pelletSlope = spec.slopeShift() != 0 && !laneAccurate
					? DoomRandom.GAME.spreadSlope(spec.slopeShift()) : 0d;
			final Vec3 aim = aimDir(player, (float) (bearing + lateral), slope, pelletSlope);
			final Vec3 to = from.add(aim.scale(range));

			final BlockHitResult wall = level.clip(new ClipContext(from, to,
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			final boolean walled = wall.getType() != HitResult.Type.MISS;
			final Vec3 end = walled ? wall.getLocation() : to;
			// Pellets skip victims already marked lethal, so a later pellet can pass through to an
			// entity behind them.
			final Hit hit = rayVictim(level, player, from, end, killed);
			if (hit != null) {
				// Running sum per victim: once it is lethal, later
				// pellets pass the victim by.
				final int total = pool.merge(hit.entity(), damage, Integer::sum);
				if (total * DoomFeel.healthScale(hit.entity()) >= DoomShootable.health(hit.entity())) {
					killed.add(hit.entity());
				}
				// Each impact keeps its own pellet's damage, so blood size follows the pellet, not
				// the pooled sum.
				impacts.add(new Impact(hit.entity(), hit.at(), aim, damage));
			} else if (walled) {
				spawn(level, DoomParticles.PUFF, end, aim, 4);
				BlockDamage.hit(level, player, wall.getBlockPos(), damage);
			}
		}
		// Sum first, impacts after: a victim that was not harmed
		// hands its pellets the wall's puff render.
		final Set<Entity> unharmed = new HashSet<>();
		for (final Map.Entry<Entity, Integer> e : pool.entrySet()) {
			// Harm is applied once per victim with the summed damage; a victim that was not harmed
			// turns all its impacts into puffs below.
			if (!hurt(level, player, e.getKey(), e.getValue(), DoomDamage.WEAPON)) unharmed.add(e.getKey());
		}
		for (final Impact impact : impacts) {
			spawn(level, unharmed.contains(impact.victim()) ? DoomParticles.PUFF
					: DoomParticles.bloodFor(impact.doomHp()), impact.at(), impact.dir(), 10);
		}
	}

	/** Doom punch: random damage and spread, auto-aimed within melee reach. */
	private static void melee(final ServerLevel level, final ServerPlayer player, final WeaponSpec spec) {
		final int damage = DoomRandom.GAME.damage(10, 2);
		final double spread = DoomRandom.GAME.spreadDegrees(spec.spreadShift());
		final float swing = (float) (player.getYRot() + spread);
		final Aim locked = meleeAim(level, player, swing, meleeRange());
		final Vec3 from = player.getEyePosition();
		final Vec3 aim = aimDir(player, locked == null ? swing : locked.yaw(),
				locked == null ? null : locked.slope(), 0);
		final Vec3 to = from.add(aim.scale(meleeRange()));

		// Melee passes no killed set, since a single blow has nothing to pool.
		final Hit hit = rayVictim(level, player, from, to, Set.of());
		if (hit == null) {
			final BlockHitResult wall = level.clip(new ClipContext(from, to,
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			if (wall.getType() != HitResult.Type.MISS) {
				spawn(level, DoomParticles.PUFF_MELEE, wall.getLocation(), aim, 4);
			}
			return;
		}
		final Entity victim = hit.entity();
		if (!hurt(level, player, victim, damage, DoomDamage.WEAPON)) {
			// Not harmed: a puff instead of blood.
			spawn(level, DoomParticles.PUFF_MELEE, hit.at(), aim, 10);
			return;
		}
		// Blood by the Doom damage dealt.
		spawn(level, DoomParticles.bloodFor(damage), hit.at(), aim, 10);
		DoomSounds.start(level, player, DoomSounds.PUNCH, SoundSource.PLAYERS, 1f);
		// Turn to face the victim after a connected blow.
		final float turn = yawTo(player, victim);
		// The turn is applied only after a blow that harmed the victim.
		if (!Float.isNaN(turn)) player.forceSetRotation(turn, true, 0f, true);
	}

	/**
	 * Yaw offset from the player's heading to the target's centre,
	 * wrapped to ±180 degrees. NaN when the target is straight above
	 * or below.
	 */
	private static float yawTo(final ServerPlayer player, final Entity target) {
		final double dx = target.getX() - player.getX();
		final double dz = target.getZ() - player.getZ();
		if (dx == 0 && dz == 0) return Float.NaN; // no horizontal bearing
		// atan2(-dx, dz) matches flatDir's (-sin, cos) yaw convention, and the result is an offset
		// from the current heading.
		return Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(-dx, dz)) - player.getYRot());
	}

	/**
	 * The saw is a short melee ray with the same autoaim as the punch;
	 * a harmed victim turns the player toward it.
	 */
	private static void chainsaw(final ServerLevel level, final ServerPlayer player, final WeaponSpec spec) {
		final int damage = DoomRandom.GAME.damage(10, 2);
		final double spread = DoomRandom.GAME.spreadDegrees(spec.spreadShift());
		final double range = sawRange();
		final float swing = (float) (player.getYRot() + spread);
		final Aim locked = meleeAim(level, player, swing, range);
		final Vec3 from = player.getEyePosition();
		final Vec3 aim = aimDir(player, locked == null ? swing : locked.yaw(),
				locked == null ? null : locked.slope(), 0);
		final Vec3 to = from.add(aim.scale(range));

		final Hit hit = rayVictim(level, player, from, to, Set.of());
		if (hit == null) {
			ChainsawVoice.cutting(player, false);
			final BlockHitResult wall = level.clip(new ClipContext(from, to,
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			if (wall.getType() != HitResult.Type.MISS) {
				spawn(level, DoomParticles.PUFF, wall.getLocation(), aim, 4);
			}
			return;
		}
		final Entity victim = hit.entity();
		if (!hurt(level, player, victim, damage, DoomDamage.CHAINSAW)) {
			ChainsawVoice.cutting(player, false);
			spawn(level, DoomParticles.PUFF, hit.at(), aim, 10);
			return;
		}
		spawn(level, DoomParticles.bloodFor(damage), hit.at(), aim, 10);
		ChainsawVoice.cutting(player, true);
		faceTarget(player, victim);
	}

	/**
	 * Chainsaw turn: a small offset is stepped past by a fixed amount,
	 * a large one is turned to land just short of the target.
	 */
	private static void faceTarget(final ServerPlayer player, final Entity target) {
		final float off = yawTo(player, target);
		if (Float.isNaN(off)) return;
		// An offset of 10 turns 5.714286, landing just short; an offset of 3 turns a full 4.5,
		// stepping past the target by 1.5.
		final float turn = Math.abs(off) > SAW_TURN_STEP
				? off - Math.copySign(SAW_TURN_LAND, off)
				: Math.copySign(SAW_TURN_STEP, off);
		player.forceSetRotation(turn, true, 0f, true);
	}

	private static boolean hurt(final ServerLevel level, final ServerPlayer player, final Entity victim,
			final int doomHp, final ResourceKey<DamageType> type) {
		return DoomShootable.hurt(level, victim, DoomDamage.of(level, type, player, player),
				doomHp * DoomFeel.healthScale(victim));
	}

	/**
	 * Shot direction for a heading: along the locked slope when there is
	 * one, otherwise the player's pitch; the slope spread tilts it.
	 */
	private static Vec3 aimDir(final ServerPlayer player, final float yawDeg, final Double slope,
			final double slopeSpread) {
		final Vec3 flat = flatDir(yawDeg);
		if (slope != null) {
			// The slope is rise per unit of horizontal travel, since flat is a horizontal unit
			// vector.
			return new Vec3(flat.x, slope + slopeSpread, flat.z).normalize();
		}
		final double pitchRad = Math.toRadians(player.getXRot());
		final double cosPitch = Math.cos(pitchRad);
		final Vec3 look = new Vec3(flat.x * cosPitch, -Math.sin(pitchRad), flat.z * cosPitch);
		if (slopeSpread == 0) return look;
		final double horizontal = Math.hypot(look.x, look.z);
		// The spread is scaled by horizontal length so it adds slopeSpread rise per horizontal
		// unit; a near-vertical look takes no vertical spread.
		return horizontal < 1e-6 ? look
				: new Vec3(look.x, look.y + slopeSpread * horizontal, look.z).normalize();
	}

	/** Bullet lock-on: the look heading first, then one sweep step to either side. */
	private static Aim bulletAim(final ServerLevel level, final ServerPlayer player) {
		final double[] cone = aimWindow(player);
		if (cone == null) return null;
		final double lo = cone[0];
		final double hi = cone[1];
		final float look = player.getYRot();
		for (final float heading : new float[]{look, look - AIM_SWEEP_DEG, look + AIM_SWEEP_DEG}) {
			final Aim aim = aimTarget(level, player, heading, lo, hi, aimRange(), Set.of());
			if (aim != null) {
				// Blurred targets keep the look heading; only the slope comes from the lock.
				return DoomShootable.blurred(aim.target()) ? new Aim(aim.target(), aim.slope(), look)
						: settle(level, player, aim, look, lo, hi, aimRange());
			}
		}
		return null;
	}

	private static Aim meleeAim(final ServerLevel level, final ServerPlayer player, final float swingYaw,
			final double range) {
		final double[] cone = aimWindow(player);
		if (cone == null) return null;
		final Aim aim = aimTarget(level, player, swingYaw, cone[0], cone[1], range, Set.of());
		if (aim != null && !DoomShootable.blurred(aim.target())) {
			return settle(level, player, aim, swingYaw, cone[0], cone[1], range);
		}
		return aim;
	}

	/** Slope window around the look slope; null when looking too steeply to autoaim. */
	private static double[] aimWindow(final ServerPlayer player) {
		final Vec3 look = player.getLookAngle();
		final double horizontal = Math.hypot(look.x, look.z);
		if (horizontal < 1e-6) return null;
		final double lookSlope = Mth.clamp(look.y / horizontal, -MAX_AIM_LOOK_SLOPE, MAX_AIM_LOOK_SLOPE);
		// Looking steeper than 45 degrees up or down turns autoaim off rather than clamping the
		// window.
		if (Math.abs(look.y / horizontal) > MAX_AIM_LOOK_SLOPE) return null;
		// Window of 0.625 slope either side of the look slope.
		return new double[]{lookSlope - 0.625, lookSlope + 0.625};
	}

	/**
	 * The nearest aimable entity along a heading with a clear slope
	 * inside the window; hostiles are favoured by {@link #HOSTILE_BIAS}.
	 */
	private static Aim aimTarget(final ServerLevel level, final ServerPlayer player, final float yawDeg,
			final double loSlope, final double hiSlope, final double range, final Set<Entity> skip) {
		final Vec3 from = player.getEyePosition();
		final Vec3 flat = flatDir(yawDeg);
		final Vec3 to = from.add(flat.scale(range));
		// The box spans the heading's full reach and the slope window's rise and fall at that
		// reach.
		final AABB sweep = new AABB(from.x, from.y + Math.min(0, loSlope * range), from.z,
				to.x, from.y + Math.max(0, hiSlope * range), to.z).inflate(1);
		Entity best = null;
		double bestScore = Double.MAX_VALUE;
		double bestSlope = 0;
		for (final Entity e : level.getEntities(player, sweep, ent -> aimable(player, ent) && !skip.contains(ent))) {
			final Vec3 rel = e.position().subtract(from);
			// Distance along the heading, less a bias for hostiles: a hostile 10 blocks out scores
			// 8 and beats a neutral entity at 9.
			final double score = rel.x * flat.x + rel.z * flat.z - (e instanceof Enemy ? HOSTILE_BIAS : 0);
			// Only a better-scoring entity pays for the clear-line sampling below.
			if (score >= bestScore) continue;
			final Double aimSlope = aimAt(level, player, e, from, flat, loSlope, hiSlope, range);
			if (aimSlope != null) {
				best = e;
				bestScore = score;
				bestSlope = aimSlope;
			}
		}
		return best == null ? null : new Aim(best, bestSlope, yawDeg);
	}

	/** Slope at which a heading reaches the entity unobstructed, or null. */
	private static Double aimAt(final ServerLevel level, final ServerPlayer player, final Entity e, final Vec3 from,
			final Vec3 flat, final double loSlope, final double hiSlope, final double range) {
		final Vec3 rel = e.position().subtract(from);
		final double along = rel.x * flat.x + rel.z * flat.z;
		// Entities closer than one block along the heading, or past the range, are never locked.
		if (along < 1 || along > range) return null;
		final double lateral = Math.abs(rel.x * flat.z - rel.z * flat.x);
		// Lateral tolerance is half the entity's width, capped at one block, plus 0.3.
		if (lateral > Math.min(e.getBbWidth() / 2d, 1d) + 0.3) return null;
		final double slopeTop = (e.getY() + e.getBbHeight() - from.y) / along;
		final double slopeBot = (e.getY() - from.y) / along;
		// Usable slopes are the overlap of the feet-to-head span and the window.
		if (slopeBot > hiSlope || slopeTop < loSlope) return null;
		return clearSlope(level, player, e, from, flat, along, Math.max(slopeBot, loSlope),
				Math.min(slopeTop, hiSlope));
	}

	/**
	 * Turns a found aim toward the target's centre, at most one sweep
	 * step off the pointed heading; keeps the original aim if the
	 * turned line is not clear.
	 */
	private static Aim settle(final ServerLevel level, final ServerPlayer player, final Aim aim,
			final float pointedAt, final double loSlope, final double hiSlope, final double range) {
		final float window = AIM_SWEEP_DEG;
		final float off = yawTo(player, aim.target());
		if (Float.isNaN(off)) return aim;
		final float bearing = player.getYRot() + off;
		// The lock may turn the heading at most one sweep step, 5.625 degrees, from where the
		// player pointed.
		final float yaw = pointedAt + Mth.clamp(Mth.wrapDegrees(bearing - pointedAt), -window, window);
		final Double slope = aimAt(level, player, aim.target(), player.getEyePosition(), flatDir(yaw),
				loSlope, hiSlope, range);
		return slope == null ? aim : new Aim(aim.target(), slope, yaw);
	}

	private static Vec3 flatDir(final float yawDeg) {
		final double yaw = Math.toRadians(yawDeg);
		return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
	}

	/**
	 * Samples slopes from the middle of the range outward and returns
	 * the first one whose line reaches the entity before any block.
	 */
	private static Double clearSlope(final ServerLevel level, final ServerPlayer player, final Entity e,
			final Vec3 from, final Vec3 flat, final double along, final double lo, final double hi) {
		if (hi < lo) return null;
		for (int i = 0; i <= AIM_SAMPLES; i++) {
			// Walks outward from the middle of the range: steps run 0, +1, -1, +2, -2, +3, -3, so
			// with six samples f goes 0.5, 0.667, 0.333, 0.833, 0.167, 1.0, 0.0, and the clamp
			// turns the last two into 0.9 and 0.1, keeping the line off the box's exact top and
			// bottom.
			final int step = (i + 1) / 2 * (i % 2 == 0 ? -1 : 1);
			final double f = 0.5 + step / (double) AIM_SAMPLES;
			if (f < 0 || f > 1) continue;
			final double slope = lo + (hi - lo) * Mth.clamp(f, 0.1, 0.9);
			final Vec3 impact = from.add(flat.scale(along)).add(0, slope * along, 0);
			// Squared distance to where the line enters the inflated box; when the line never
			// reaches the box this is infinite, and only a line that meets no block at all is accepted.
			final double boxSqr = e.getBoundingBox().inflate(0.2).clip(from, impact)
					.map(from::distanceToSqr).orElse(Double.POSITIVE_INFINITY);
			final HitResult block = level.clip(new ClipContext(from, impact,
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			// A block at or beyond the box entry does not count as an obstruction.
			if (block.getType() == HitResult.Type.MISS || block.getLocation().distanceToSqr(from) >= boxSqr) {
				return slope;
			}
		}
		return null;
	}

	/** Autoaim never locks onto creative or unharmable players, named or tamed mobs, or the shooter's mount and riders. */
	private static boolean aimable(final ServerPlayer shooter, final Entity e) {
		if (!DoomShootable.shootable(e)) return false;
		if (e instanceof Player person) {
			return !person.isCreative() && person.canHarmPlayer(shooter);
		}
		if (e.hasCustomName()) return false;
		if (e instanceof TamableAnimal tamable && tamable.isTame()) return false;
		return e != shooter.getVehicle() && !shooter.hasPassenger(e);
	}

	/** The closest shootable entity whose slightly inflated box the segment crosses. */
	private static Hit rayVictim(final ServerLevel level, final ServerPlayer shooter, final Vec3 from, final Vec3 to,
			final Set<Entity> alreadyKilled) {
		Entity closest = null;
		Vec3 closestAt = null;
		double closestDist = Double.MAX_VALUE;
		final AABB sweep = new AABB(from, to).inflate(1);
		// Only the shooter's vehicle is excluded here, not its riders.
		for (final Entity e : level.getEntities(shooter, sweep,
				ent -> DoomShootable.shootable(ent) && ent != shooter.getVehicle() && !alreadyKilled.contains(ent))) {
			final Optional<Vec3> hit = e.getBoundingBox().inflate(0.2).clip(from, to);
			if (hit.isPresent()) {
				final double d = from.distanceToSqr(hit.get());
				if (d < closestDist) {
					closestDist = d;
					closest = e;
					closestAt = hit.get();
				}
			}
		}
		return closest == null ? null : new Hit(closest, closestAt);
	}

	/** Score bonus for hostile mobs in the aim sweep. */
	private static final double HOSTILE_BIAS = 2d;
	/** Side probe of the lock-on and the most a lock may turn the heading, in degrees. */
	private static final float AIM_SWEEP_DEG = 5.625f;
	/** Steepest look slope that still autoaims. */
	private static final double MAX_AIM_LOOK_SLOPE = 1d;
	/** Slope samples per clear-line search. */
	private static final int AIM_SAMPLES = 6;

	/** Autoaim search reach, in blocks. */
	private static double aimRange() {
		return 32d;
	}

	private static void spawn(final ServerLevel level, final SimpleParticleType type, final Vec3 at, final Vec3 dir,
			final double backUnits) {
		// Backs the effect off along the shot direction: 4 units is 0.125 blocks, 10 units is
		// 0.3125 blocks.
		final double back = backUnits / DoomFeel.UNITS_PER_BLOCK;
		DoomParticles.broadcast(level, type, at.subtract(dir.scale(back)));
	}

}
