package net.minecraft.world.entity;

/** Stand-in for Minecraft's Pose: an entity's body pose, which picks its dimensions. */
public enum Pose {
	STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING
}
