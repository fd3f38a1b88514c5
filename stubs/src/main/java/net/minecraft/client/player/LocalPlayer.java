package net.minecraft.client.player;

/**
 * Stand-in for Minecraft's LocalPlayer: the client's own player. The host's client keeps it a
 * mirror of the server's player (inventory, health, abilities, permissions); its game mode is the
 * client game mode's, and closing a menu tells the server through the connection. It moves itself:
 * each tick it travels from the movement keys held and sends its position to the server.
 */

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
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
	public boolean isCreative() {
		return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
	}

	@Override
	public boolean isSpectator() {
		return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
	}

	/**
	 * Ticks, then travels from the movement keys held (left and forward positive; a horizontal
	 * motion below 0.003 stops first) and sends the move.
	 */
	@Override
	public void tick() {
		super.tick();
		if (isRemoved())
			return;
		Vec3 v = getDeltaMovement();
		setDeltaMovement(Math.abs(v.x) < 0.003 ? 0 : v.x, v.y, Math.abs(v.z) < 0.003 ? 0 : v.z);
		Options keys = minecraft.options;
		int strafe = (keys.keyLeft.isDown() ? 1 : 0) - (keys.keyRight.isDown() ? 1 : 0);
		int forward = (keys.keyUp.isDown() ? 1 : 0) - (keys.keyDown.isDown() ? 1 : 0);
		standin$input();
		travel(new Vec3(strafe, 0, forward));
		connection.standin$move(this);
	}

	/**
	 * Takes the sneak and sprint keys: the player sneaks while the sneak key is down, and sprints
	 * while the sprint key is down, he moves forward, does not sneak and canSprint() allows it. A
	 * change goes to the server, as the game's input and sprint packets send it.
	 */
	public void standin$input() {
		Options keys = minecraft.options;
		boolean shift = keys.keyShift.isDown();
		boolean sprint = keys.keySprint.isDown() && keys.keyUp.isDown() && !keys.keyDown.isDown() && !shift && canSprint();
		if (shift == isShiftKeyDown() && sprint == isSprinting())
			return;
		setShiftKeyDown(shift);
		setSprinting(sprint);
		connection.standin$input(this);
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
