package net.minecraft.server.permissions;

/** Stand-in for Minecraft's PermissionSet: what a player or command source may do, by op level. */
public record PermissionSet(PermissionLevel level) {
	public static final PermissionSet ALL = new PermissionSet(PermissionLevel.ALL);
	public static final PermissionSet OWNERS = new PermissionSet(PermissionLevel.OWNERS);
}
