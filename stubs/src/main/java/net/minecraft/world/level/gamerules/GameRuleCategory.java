package net.minecraft.world.level.gamerules;

/** Stand-in for Minecraft's GameRuleCategory: the group a game rule is listed under. */
public enum GameRuleCategory {
	PLAYER,
	MOBS,
	SPAWNING,
	DROPS,
	UPDATES,
	CHAT,
	MISC
}
