package net.minecraft.server.permissions;

/** Stand-in for Minecraft's PermissionCheck: a test on a PermissionSet. */
@FunctionalInterface
public interface PermissionCheck {
	boolean check(PermissionSet permissions);

	static PermissionCheck atLeast(PermissionLevel level) {
		return permissions -> permissions.level().isEqualOrHigherThan(level);
	}
}
