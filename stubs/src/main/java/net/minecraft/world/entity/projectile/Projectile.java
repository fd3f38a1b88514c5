package net.minecraft.world.entity.projectile;

/** Stand-in for Minecraft's Projectile: an entity with an owner that hands its hits to onHitEntity and onHitBlock. */

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Projectile extends Entity {
	private Entity owner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public void setOwner(Entity owner) {
		this.owner = owner;
	}

	public Entity getOwner() {
		return owner;
	}

	/** Sends the hit to onHitEntity or onHitBlock by its type; a miss does nothing. */
	protected void onHit(HitResult hit) {
		if (hit.getType() == HitResult.Type.ENTITY)
			onHitEntity((EntityHitResult) hit);
		else if (hit.getType() == HitResult.Type.BLOCK)
			onHitBlock((BlockHitResult) hit);
	}

	protected void onHitEntity(EntityHitResult hit) {
	}

	protected void onHitBlock(BlockHitResult hit) {
	}

	/** Whether the projectile can hit the entity: alive, pickable and not a spectator. */
	protected boolean canHitEntity(Entity target) {
		return target.isAlive() && target.isPickable() && !target.isSpectator();
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		return false;
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
	}
}
