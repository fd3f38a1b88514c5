/*
 * An explosion is built once with its level, source and settings, and holds only final fields;
 * explode() then runs the block search, the block removal and the entity damage, in that order.
 */
package net.minecraft.world.level;

/**
 * Stand-in for Minecraft's ServerExplosion: breaks the blocks within its radius that its
 * calculator allows, then hurts and pushes the entities within twice the radius by distance and
 * exposure (hurtEntities, a mixin target).
 */

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion implements Explosion {
	private final ServerLevel level;
	private final Entity source;
	private final DamageSource damageSource;
	private final ExplosionDamageCalculator damageCalculator;
	private final Vec3 center;
	private final float radius;
	private final boolean fire;
	private final Explosion.BlockInteraction blockInteraction;

	public ServerExplosion(ServerLevel level, Entity source, DamageSource damageSource, ExplosionDamageCalculator damageCalculator,
			Vec3 center, float radius, boolean fire, Explosion.BlockInteraction blockInteraction) {
		this.level = level;
		this.source = source;
		this.damageSource = damageSource;
		this.damageCalculator = damageCalculator != null ? damageCalculator : new ExplosionDamageCalculator();
		this.center = center;
		this.radius = radius;
		this.fire = fire;
		this.blockInteraction = blockInteraction;
	}

	/** Breaks the blocks, then hurts the entities. (The stand-in world has no fire block: fire is ignored.) */
	public void explode() {
		List<BlockPos> blocks = calculateExplodedPositions();
		if (blockInteraction == BlockInteraction.DESTROY || blockInteraction == BlockInteraction.DESTROY_WITH_DECAY)
			interactWithBlocks(blocks);
		hurtEntities();
	}

	/** The non-air, breakable blocks whose centres are within the radius and that the calculator lets explode. */
	private List<BlockPos> calculateExplodedPositions() {
		List<BlockPos> found = new ArrayList<>();
		if (radius <= 0)
			return found;
		// Minecraft picks the blocks by casting rays from the centre whose strength falls with
		// each block's resistance; this stub instead tests every block centre inside the sphere of
		// the radius.
		for (int x = Mth.floor(center.x - radius); x <= Mth.floor(center.x + radius); x++) {
			for (int y = Mth.floor(center.y - radius); y <= Mth.floor(center.y + radius); y++) {
				for (int z = Mth.floor(center.z - radius); z <= Mth.floor(center.z + radius); z++) {
					BlockPos pos = new BlockPos(x, y, z);
					double dist = Math.sqrt(pos.getCenter().distanceToSqr(center));
					if (dist > radius)
						continue;
					BlockState state = level.getBlockState(pos);
					if (state.isAir() || state.getDestroySpeed(level, pos) < 0)
						continue;
					if (damageCalculator.shouldBlockExplode(this, level, pos, state, (float) (radius - dist)))
						found.add(pos);
				}
			}
		}
		return found;
	}

	/** Removes the blocks; DESTROY drops every one, DESTROY_WITH_DECAY one in radius. */
	private void interactWithBlocks(List<BlockPos> blocks) {
		for (BlockPos pos : blocks) {
			if (level.getBlockState(pos).isAir())
				continue;
			boolean drop = blockInteraction == BlockInteraction.DESTROY
					|| level.getRandom().nextFloat() < 1.0F / radius;
			level.destroyBlock(pos, drop, source);
		}
	}

	private void hurtEntities() {
		float diameter = radius * 2.0F;
		AABB area = new AABB(center.x - diameter - 1, center.y - diameter - 1, center.z - diameter - 1,
				center.x + diameter + 1, center.y + diameter + 1, center.z + diameter + 1);
		for (Entity entity : level.getEntities(source, area)) {
			if (entity.isSpectator())
				continue;
			double dist = Math.sqrt(entity.distanceToSqr(center)) / diameter;
			if (dist > 1.0)
				continue;
			float seen = getSeenPercent(center, entity);
			if (damageSource != null && damageCalculator.shouldDamageEntity(this, entity))
				entity.hurtServer(level, damageSource, damageCalculator.getEntityDamageAmount(this, entity, seen));
			Vec3 away = entity.getEyePosition().subtract(center);
			if (away.length() < 1.0E-4)
				continue;
			double knockback = (1.0 - dist) * seen * damageCalculator.getKnockbackMultiplier(entity);
			if (entity instanceof LivingEntity living)
				knockback *= 1.0 - living.getAttributeValue(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE);
			Vec3 push = away.normalize().scale(knockback);
			entity.push(push.x, push.y, push.z);
		}
	}

	/** The share of points on the entity's box with a clear line to the centre. */
	private float getSeenPercent(Vec3 from, Entity entity) {
		AABB box = entity.getBoundingBox();
		int clear = 0;
		int total = 0;
		// Minecraft spaces its sample points by the size of the box; this stub always samples 27
		// points, the box's corners, edge and face midpoints, and centre.
		for (int i = 0; i <= 2; i++) {
			for (int j = 0; j <= 2; j++) {
				for (int k = 0; k <= 2; k++) {
					Vec3 point = new Vec3(Mth.lerp(i / 2.0, box.minX, box.maxX), Mth.lerp(j / 2.0, box.minY, box.maxY),
							Mth.lerp(k / 2.0, box.minZ, box.maxZ));
					if (level.clip(new ClipContext(point, from, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity))
							.getType() == HitResult.Type.MISS)
						clear++;
					total++;
				}
			}
		}
		return (float) clear / total;
	}

	@Override
	public ServerLevel level() {
		return level;
	}

	@Override
	public Vec3 center() {
		return center;
	}

	@Override
	public float radius() {
		return radius;
	}

	@Override
	public Entity getDirectSourceEntity() {
		return source;
	}

	@Override
	public Explosion.BlockInteraction getBlockInteraction() {
		return blockInteraction;
	}
}
