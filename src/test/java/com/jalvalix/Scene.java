package com.jalvalix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import standin.Report;
import standin.Wire;

/** A test's own corner of the shared world, and what its player's client was sent. */
public final class Scene {
	private Scene() {
	}

	/** The host's player, alive, at full health, with an empty inventory, at x 64 z facing south, marine or not. */
	public static ServerPlayer player(double x, double z, boolean marine) {
		var host = GameBoot.host();
		if (host.player.isDeadOrDying())
			GameBoot.type("respawn");
		GameBoot.type("/tp " + x + " 64 " + z + " 0 0");
		ServerPlayer player = host.player;
		MarineMode.setMarine(player, marine);
		player.getInventory().clearContent();
		player.getInventory().setSelectedSlot(0);
		player.setHealth(20f);
		player.invulnerableTime = 0;
		Report.clear();
		Wire.CLIENT_QUEUE.clear();
		player.connection.sent().clear();
		return player;
	}

	/** A second player of the test's own, an op, joined at (x, 64, 0.5) facing south, marine or not. */
	public static ServerPlayer joined(String name, double x, boolean marine) {
		var host = GameBoot.host();
		ServerPlayer player = new ServerPlayer(host.server, host.server.overworld(), name);
		host.server.getPlayerList().placeNewPlayer(player);
		player.setPermissions(PermissionSet.OWNERS);
		if (marine)
			run(player, "/marine");
		run(player, "/tp " + x + " 64 0.5 0 0");
		return player;
	}

	/** Runs a command as the player types it. */
	public static void run(ServerPlayer player, String command) {
		GameBoot.host().server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
	}

	/** The marine uses a backpack item; his inventory is left empty. */
	public static void backpack(ServerPlayer marine) {
		marine.getInventory().setItem(0, new ItemStack(DoomItems.BACKPACK));
		marine.gameMode.useItem(marine, marine.level(), marine.getMainHandItem(), InteractionHand.MAIN_HAND);
		marine.getInventory().clearContent();
	}

	/** Clears the blocks at the cells and whatever lies within two blocks of them. */
	public static void clear(BlockPos... cells) {
		ServerPlayer player = GameBoot.host().player;
		for (BlockPos cell : cells) {
			player.level().setBlock(cell, Blocks.AIR.defaultBlockState(), 3);
			player.level().getEntities(player, new AABB(cell).inflate(2), e -> true).forEach(Entity::discard);
		}
	}

	/** The lump names of the origin sounds sent to the player's client since the last call. */
	public static List<String> heard() {
		List<String> sounds = new ArrayList<>();
		var sent = GameBoot.host().player.connection.sent();
		for (var packet : sent)
			if (packet instanceof ClientboundCustomPayloadPacket(OriginSoundPayload s))
				sounds.add(DoomSounds.lumpNames().get(s.sound()));
		sent.clear();
		return sounds;
	}
}
