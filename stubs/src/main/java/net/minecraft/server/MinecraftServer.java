package net.minecraft.server;

/**
 * Stand-in for Minecraft's MinecraftServer: one overworld level, the player list, the commands,
 * the recipes and the tick count; tickServer() runs one server tick. Its world lives in a folder
 * (standin.World saves and loads it there).
 */

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
	private final PlayerList playerList = new PlayerList(this);
	private final RecipeManager recipeManager = new RecipeManager();
	private final Path worldFolder;
	private final ServerLevel overworld;
	private final Commands commands;
	private int tickCount;

	/** Builds the overworld of the world in the folder, then the command tree (CommandRegistrationCallback fires here). */
	public MinecraftServer(Path worldFolder) {
		this.worldFolder = worldFolder;
		this.overworld = new ServerLevel(this);
		this.commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext());
	}

	/** The world's folder (run/world for the start). */
	public Path getWorldPath() {
		return worldFolder;
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public Iterable<ServerLevel> getAllLevels() {
		return List.of(overworld);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public RecipeManager getRecipeManager() {
		return recipeManager;
	}

	public Commands getCommands() {
		return commands;
	}

	public int getTickCount() {
		return tickCount;
	}

	/** Runs the task; every caller here is already on the server thread. */
	public void execute(Runnable task) {
		task.run();
	}

	/** One tick: START_SERVER_TICK, the tick count, the level's tick, END_SERVER_TICK. */
	public void tickServer() {
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		tickCount++;
		overworld.tick();
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}
