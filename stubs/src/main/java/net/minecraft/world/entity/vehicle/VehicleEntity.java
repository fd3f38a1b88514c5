package net.minecraft.world.entity.vehicle;

/** Stand-in for Minecraft's VehicleEntity: a boat or minecart, broken by enough damage. */

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class VehicleEntity extends Entity {
	private float damage;

	protected VehicleEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	@Override
	public boolean isPickable() {
		return !isRemoved();
	}

	/** Adds up damage and breaks at 40. */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (isRemoved())
			return false;
		damage += amount * 10.0F;
		if (damage > 40.0F)
			remove(RemovalReason.KILLED);
		return true;
	}
}
