package net.minecraft.server.permissions;

/** Stand-in for Minecraft's PermissionLevel: the op levels, lowest first. */
public enum PermissionLevel {
	ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS;

	public boolean isEqualOrHigherThan(PermissionLevel other) {
		return compareTo(other) >= 0;
	}
}
