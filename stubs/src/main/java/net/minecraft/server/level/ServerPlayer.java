package net.minecraft.server.level;

/**
 * Stand-in for Minecraft's ServerPlayer: the server's player, with its connection, game mode,
 * permissions, known recipes and open menu. Its movement is its client's (LocalPlayer).
 */

import java.util.Collection;
import java.util.HashSet;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;

import standin.Report;

public class ServerPlayer extends Player {
	public ServerGamePacketListenerImpl connection;
	public final ServerPlayerGameMode gameMode;
	private final MinecraftServer server;
	private PermissionSet permissions = PermissionSet.ALL;
	private final Set<Object> knownRecipes = new HashSet<>();
	private int containerCounter;

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
		super(level, name);
		this.server = server;
		this.gameMode = new ServerPlayerGameMode(this);
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}

	@Override
	public boolean isLocalInstanceAuthoritative() {
		return false;
	}

	@Override
	public boolean isCreative() {
		return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
	}

	@Override
	public boolean isSpectator() {
		return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
	}

	public PermissionSet permissions() {
		return permissions;
	}

	public void setPermissions(PermissionSet permissions) {
		this.permissions = permissions;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(server, level(), this, position(), permissions);
	}

	/** Learns the recipes not known yet; returns how many were new. */
	public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
		int added = 0;
		for (RecipeHolder<?> recipe : recipes)
			if (knownRecipes.add(recipe.id())) {
				Report.line("recipe + " + recipe.id().identifier());
				added++;
			}
		return added;
	}

	/** Forgets the recipes known; returns how many were forgotten. */
	public int resetRecipes(Collection<RecipeHolder<?>> recipes) {
		int removed = 0;
		for (RecipeHolder<?> recipe : recipes)
			if (knownRecipes.remove(recipe.id())) {
				Report.line("recipe - " + recipe.id().identifier());
				removed++;
			}
		return removed;
	}

	/** Creates the provider's menu on the server and makes it the open one. */
	public OptionalInt openMenu(MenuProvider provider) {
		if (provider == null)
			return OptionalInt.empty();
		if (containerMenu != inventoryMenu)
			closeContainer();
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
		if (menu == null)
			return OptionalInt.empty();
		containerMenu = menu;
		Report.line("menu open " + provider.getDisplayName().getString());
		if (connection != null)
			connection.send(new ClientboundOpenScreenPacket(containerCounter, menu.getType(), provider.getDisplayName()));
		return OptionalInt.of(containerCounter);
	}

	/** Closes the open menu, back to the inventory menu. */
	public void closeContainer() {
		containerMenu.removed(this);
		containerMenu = inventoryMenu;
		Report.line("menu close");
	}

	/** Turns the player (only yaw and pitch; the client has no view to turn here). */
	public void forceSetRotation(float yRot, boolean relativeY, float xRot, boolean relativeX) {
		setYRot(relativeY ? getYRot() + yRot : yRot);
		setXRot(relativeX ? getXRot() + xRot : xRot);
	}

	/**
	 * Takes over from the player this one replaces on respawn: game mode, permissions and recipes
	 * always; the inventory and health too when it was alive (or the inventory under keepInventory).
	 */
	public void restoreFrom(ServerPlayer old, boolean alive) {
		gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
		permissions = old.permissions;
		knownRecipes.addAll(old.knownRecipes);
		if (alive || level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
			Inventory from = old.getInventory();
			for (int i = 0; i < from.getContainerSize(); i++)
				getInventory().setItem(i, from.getItem(i).copy());
			getInventory().setSelectedSlot(from.getSelectedSlot());
			experienceLevel = old.experienceLevel;
			experienceProgress = old.experienceProgress;
		}
		if (alive) {
			setHealth(old.getHealth());
			setAbsorptionAmount(old.getAbsorptionAmount());
		}
	}
}
