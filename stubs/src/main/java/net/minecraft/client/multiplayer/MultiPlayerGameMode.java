package net.minecraft.client.multiplayer;

/**
 * Stand-in for Minecraft's MultiPlayerGameMode: the client's game mode (the server player's, kept
 * by the host's client) and the player's actions sent to the server: item use and its release,
 * use on a block, clicks in the open menu and menu buttons. Each action runs on the server's player
 * at once, and the client's open menu then takes over the server's.
 */

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
	private final ClientPacketListener connection;
	private GameType localPlayerMode = GameType.SURVIVAL;

	public MultiPlayerGameMode(ClientPacketListener connection) {
		this.connection = connection;
	}

	public GameType getPlayerMode() {
		return localPlayerMode;
	}

	public void setLocalMode(GameType mode) {
		localPlayerMode = mode;
	}

	/** Survival and adventure players have experience (the HUD shows its bar). */
	public boolean hasExperience() {
		return localPlayerMode.isSurvival();
	}

	/**
	 * Uses the item in the hand: the server's player uses it (the packet), then the client's player
	 * (the client's own use, whose result this gives), unless a UseItemCallback listener on the
	 * client decides the use.
	 */
	public InteractionResult useItem(Player player, InteractionHand hand) {
		if (localPlayerMode == GameType.SPECTATOR)
			return InteractionResult.PASS;
		ServerPlayer server = connection.standin$serverPlayer();
		if (server != null)
			server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
		InteractionResult decided = UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
		if (decided != InteractionResult.PASS)
			return decided;
		return player.getItemInHand(hand).getItem().use(player.level(), player, hand);
	}

	/** The use key let go of the item in use: the server's player and the client's stop using it. */
	public void releaseUsingItem(Player player) {
		ServerPlayer server = connection.standin$serverPlayer();
		if (server != null)
			server.releaseUsingItem();
		player.releaseUsingItem();
	}

	/** Uses the hand on a block: the server's player does (the block's use, or the item's use on it); its result. */
	public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
		ServerPlayer server = connection.standin$serverPlayer();
		if (server == null)
			return InteractionResult.PASS;
		InteractionResult result = server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hit);
		connection.standin$sync();
		return result;
	}

	/** A click on a slot of the open menu: done on the server's menu, which the client's then takes over. */
	public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
		ServerPlayer server = connection.standin$serverPlayer();
		if (server != null && server.containerMenu.containerId == containerId)
			server.containerMenu.clicked(slotId, button, input, server);
		connection.standin$sync();
	}

	/** A button of the open menu (a station's button): the server's menu handles it. */
	public void handleInventoryButtonClick(int containerId, int buttonId) {
		ServerPlayer server = connection.standin$serverPlayer();
		if (server != null && server.containerMenu.containerId == containerId)
			server.containerMenu.clickMenuButton(server, buttonId);
		connection.standin$sync();
	}
}
