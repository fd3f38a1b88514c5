package net.minecraft.world.level;

/** Stand-in for Minecraft's ExplosionDamageCalculator: which blocks an explosion breaks and how it hurts and pushes entities. */

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class ExplosionDamageCalculator {
	public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) {
		return true;
	}

	public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
		return true;
	}

	public float getKnockbackMultiplier(Entity entity) {
		return 1.0F;
	}

	/** Damage falling off with distance (as a share of twice the radius) and with how much of the entity is exposed. */
	public float getEntityDamageAmount(Explosion explosion, Entity entity, float seenPercent) {
		float diameter = explosion.radius() * 2.0F;
		double dist = Math.sqrt(entity.distanceToSqr(explosion.center())) / diameter;
		double impact = (1.0 - dist) * seenPercent;
		return (float) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0);
	}
}
