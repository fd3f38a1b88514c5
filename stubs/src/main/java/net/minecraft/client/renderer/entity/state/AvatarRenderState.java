package net.minecraft.client.renderer.entity.state;

/** Stand-in for Minecraft's AvatarRenderState: a player's render state, its pose and motion. */

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;

public class AvatarRenderState extends EntityRenderState {
	public int id;
	public Pose pose = Pose.STANDING;
	public Direction bedOrientation;
	public float bodyRot;
	public float yRot;
	public float xRot;
	public boolean isAutoSpinAttack;
	public boolean isFallFlying;
	public float fallFlyingTimeInTicks;
	public float swimAmount;
	public boolean isInWater;
	public float attackTime;
	public float deathTime;
	public boolean hasRedOverlay;
	public float walkAnimationSpeed;

	/** How far into gliding: 0 at the start, 1 after ten ticks. */
	public float fallFlyingScale() {
		return Mth.clamp(fallFlyingTimeInTicks * fallFlyingTimeInTicks / 100f, 0f, 1f);
	}
}
