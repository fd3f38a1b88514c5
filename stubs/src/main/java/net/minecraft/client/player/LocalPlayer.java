package net.minecraft.client.player;

/**
 * Stand-in for Minecraft's LocalPlayer: the client's own player. The host's client keeps it a
 * mirror of the server's player (position, inventory, health, abilities, permissions); its game
 * mode is the client game mode's, and closing a menu tells the server through the connection. It
 * runs its own movement: each client tick it travels by its motion, and the server's player takes
 * the place, motion and ground it reached, as the game's move packet tells the server.
 */

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
	public final ClientPacketListener connection;
	private final Minecraft minecraft;
	private PermissionSet permissions = PermissionSet.ALL;

	public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, String name) {
		super(level, name);
		this.minecraft = minecraft;
		this.connection = connection;
	}

	@Override
	public ClientLevel level() {
		return (ClientLevel) super.level();
	}

	@Override
	public boolean isLocalInstanceAuthoritative() {
		return true;
	}

	@Override
	public void tick() {
		super.tick();
		travel(Vec3.ZERO);
		ServerPlayer server = connection.standin$serverPlayer();
		if (server != null) {
			server.setPos(getX(), getY(), getZ());
			server.setDeltaMovement(getDeltaMovement());
			server.setOnGround(onGround());
		}
	}

	@Override
	public boolean isCreative() {
		return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
	}

	@Override
	public boolean isSpectator() {
		return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
	}

	public PermissionSet permissions() {
		return permissions;
	}

	public void setPermissions(PermissionSet permissions) {
		this.permissions = permissions;
	}

	/** Closes the open menu: the server is told, then the screen closes and the inventory menu is the open one. */
	public void closeContainer() {
		connection.standin$closeContainer(containerMenu.containerId);
		clientSideCloseContainer();
	}

	public void clientSideCloseContainer() {
		containerMenu = inventoryMenu;
		minecraft.setScreen(null);
	}
}
