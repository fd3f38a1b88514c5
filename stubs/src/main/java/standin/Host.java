package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The stand-in host's server side as the start runs it: one server with its overworld and one op
 * player, and the typed lines `/command`, `tick [n]`, `respawn` and `quit` (the client's lines go
 * to the client half, standin.Client, once started). After each line it reports the player's
 * inventory changes, and the client ticks after the server; what a command or respawn changed
 * reaches the client before the next line. The start also reports, after each
 * line it reads, where the player moved (`moved <name> to x y z`).
 */
public final class Host {
	public final MinecraftServer server;
	public ServerPlayer player;
	/** The client half, once started (null for a server alone). */
	public Client client;
	private List<String> inventory;

	private Host(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	/**
	 * Creates the server of the world in the folder (its commands are registered then), starts it,
	 * loading the world saved there (standin.World), and lets the op player join.
	 */
	public static Host start(Path world) {
		MinecraftServer server = new MinecraftServer(world);
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
		World.load(server);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
		player.setPermissions(PermissionSet.OWNERS);
		server.getPlayerList().placeNewPlayer(player);
		Host host = new Host(server, player);
		host.inventory = host.snapshot();
		return host;
	}

	/** Starts the client for the player (after the client entrypoints have run). */
	public void startClient() {
		client = Client.start(this);
	}

	/** Runs typed lines until `quit` or the end of input, then stops the server. */
	public void run(BufferedReader in) throws IOException {
		String line;
		Vec3 position = player.position();
		while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
			if (!line(line.strip()))
				System.err.println("Unknown line: " + line);
			if (!player.position().equals(position))
				Report.line("moved " + player.getName().getString() + " to " + xyz(player.getX(), player.getY(), player.getZ()));
			position = player.position();
		}
		stop();
	}

	/** Runs one line; false if it is not one of this host's lines. */
	public boolean line(String line) {
		if (line.isEmpty() || line.startsWith("#"))
			return true;
		if (line.startsWith("/")) {
			server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
			reportInventory();
			syncClient();
			return true;
		}
		String[] words = line.split("\\s+");
		if (words[0].equals("tick") && words.length <= 2) {
			int n = words.length == 2 ? Integer.parseInt(words[1]) : 1;
			for (int i = 0; i < n; i++)
				tick();
			return true;
		}
		// A dead player respawns, as the death screen's button asks; a living one is left as he is.
		if (line.equals("respawn")) {
			if (player.isDeadOrDying())
				player = server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
			reportInventory();
			syncClient();
			return true;
		}
		if (client != null && client.line(line, words)) {
			reportInventory();
			return true;
		}
		return false;
	}

	/** One server tick; then the inventory report and a client tick. */
	public void tick() {
		server.tickServer();
		reportInventory();
		if (client != null)
			client.tick();
	}

	/** What a line changed on the server reaches the client before the next line, as its packets would. */
	private void syncClient() {
		if (client != null)
			client.minecraft.getConnection().standin$sync();
	}

	/** The client leaves and stops, the server saves the world, the player leaves and the server stops. */
	public void stop() {
		if (client != null)
			client.stop();
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
		World.save(server, player);
		server.getPlayerList().remove(player);
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
	}

	/** Prints `inventory <name> <slot>: <old> -> <new>` for each slot that changed since the last report. */
	private void reportInventory() {
		List<String> now = snapshot();
		for (int i = 0; i < now.size(); i++)
			if (i >= inventory.size() || !now.get(i).equals(inventory.get(i)))
				Report.line("inventory " + player.getName().getString() + " " + i + ": "
						+ (i < inventory.size() ? inventory.get(i) : "empty") + " -> " + now.get(i));
		inventory = now;
	}

	private List<String> snapshot() {
		Inventory inv = player.getInventory();
		List<String> slots = new ArrayList<>();
		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack stack = inv.getItem(i);
			slots.add(stack.isEmpty() ? "empty" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
		}
		return slots;
	}

	/** A position as reports print it. */
	public static String xyz(double x, double y, double z) {
		return x + " " + y + " " + z;
	}
}
