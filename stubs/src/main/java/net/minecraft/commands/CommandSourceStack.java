package net.minecraft.commands;

/** Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and where its messages go. */

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerLevel level;
	private final ServerPlayer player;
	private final Vec3 position;
	private final PermissionSet permissions;

	/** A source for this player (null for the server itself) at this position. */
	public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, Vec3 position,
			PermissionSet permissions) {
		this.server = server;
		this.level = level;
		this.player = player;
		this.position = position;
		this.permissions = permissions;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ServerLevel getLevel() {
		return level;
	}

	public Vec3 getPosition() {
		return position;
	}

	public PermissionSet permissions() {
		return permissions;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null)
			throw new CommandSyntaxException("A player is required to run this command here");
		return player;
	}

	/**
	 * broadcastToAdmins is ignored, while the game can also pass the message on to operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		standin.Report.line("chat: " + message.get().getString());
	}

	/**
	 * Reported like a success, without the red styling the game gives failures.
	 */
	public void sendFailure(Component message) {
		standin.Report.line("chat: " + message.getString());
	}
}
