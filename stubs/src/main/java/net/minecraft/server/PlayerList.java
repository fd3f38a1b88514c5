package net.minecraft.server;

/** Stand-in for Minecraft's PlayerList: the players on the server; joining, leaving and respawning. */

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import standin.Report;
import standin.World;

public class PlayerList {
	/** Where players join and respawn: on the floor of the overworld. */
	public static final Vec3 SPAWN = new Vec3(0.5, 64, 0.5);

	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	/**
	 * The player joins: gets a connection, is read from the world's save when he is its host player
	 * (World), else stands at the spawn in the overworld, and JOIN fires.
	 */
	public void placeNewPlayer(ServerPlayer player) {
		ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(player);
		if (!World.loadPlayer(server, player))
			player.snapTo(SPAWN.x, SPAWN.y, SPAWN.z, 0f, 0f);
		server.overworld().addFreshEntity(player);
		players.add(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection,
				payload -> standin.Wire.toClient(player, payload), server);
	}

	/** The player leaves: DISCONNECT fires and it is removed from the level. */
	public void remove(ServerPlayer player) {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
		players.remove(player);
		player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
	}

	/**
	 * A new player replaces the old one at the spawn, on the same connection: it takes over what
	 * restoreFrom copies and the attachments (only the copyOnDeath ones after a death); then
	 * COPY_FROM and AFTER_RESPAWN fire.
	 */
	public ServerPlayer respawn(ServerPlayer old, boolean alive, Entity.RemovalReason reason) {
		players.remove(old);
		old.remove(reason);
		ServerLevel level = server.overworld();
		ServerPlayer fresh = new ServerPlayer(server, level, old.getName().getString());
		fresh.connection = old.connection;
		fresh.connection.player = fresh;
		fresh.setUUID(old.getUUID());
		fresh.restoreFrom(old, alive);
		for (Map.Entry<AttachmentType<?>, Object> e : old.standin$attachments().entrySet())
			if (alive || e.getKey().copyOnDeath())
				fresh.standin$attachments().put(e.getKey(), e.getValue());
		ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, fresh, alive);
		fresh.snapTo(SPAWN.x, SPAWN.y, SPAWN.z, 0f, 0f);
		level.addFreshEntity(fresh);
		players.add(fresh);
		Report.line("respawn " + fresh.getName().getString());
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
		return fresh;
	}
}
