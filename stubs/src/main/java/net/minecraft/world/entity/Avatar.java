package net.minecraft.world.entity;

/** Stand-in for Minecraft's Avatar: a player-shaped living entity whose size follows its pose. */

import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
	protected Avatar(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
	}

	/** Standing is the type's size; crouching, swimming and sleeping shrink it (a mixin target). */
	@Override
	public EntityDimensions getDefaultDimensions(Pose pose) {
		return switch (pose) {
			case CROUCHING -> EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
			case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);
			case SLEEPING -> EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F);
			default -> getType().getDimensions();
		};
	}

	public HumanoidArm getMainArm() {
		return HumanoidArm.RIGHT;
	}
}
