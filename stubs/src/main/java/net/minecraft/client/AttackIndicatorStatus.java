package net.minecraft.client;

/** Stand-in for Minecraft's AttackIndicatorStatus: where the attack cooldown indicator is shown. */
public enum AttackIndicatorStatus {
	OFF,
	CROSSHAIR,
	HOTBAR
}
