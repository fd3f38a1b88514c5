package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

import org.lwjgl.glfw.GLFW;

/**
 * The stand-in host's client half: one client for the host's player: the
 * Minecraft instance with its atlases, CLIENT_STARTED, then the join: a client level mirroring the
 * server's, the local player (ENTITY_LOAD) and JOIN; one client tick after each server tick; and
 * the client's typed lines: `hold attack|use|forward|back|left|right|sneak|sprint... [n]`, `key <mapping or key>`,
 * `click <x> <y> [shift]`, `type <text>`, `slot <0-8>`, `look <yaw> <pitch>`, `shot <file.png>`.
 */
public final class Client {
	private final Host host;
	public final Minecraft minecraft;

	private Client(Host host, Minecraft minecraft) {
		this.host = host;
		this.minecraft = minecraft;
	}

	/** Starts the client and joins the host's server as its player. */
	public static Client start(Host host) {
		Minecraft mc = new Minecraft();
		Atlases.build();
		ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
		ServerPlayer server = host.player;
		ClientPacketListener connection = new ClientPacketListener(mc, host.server);
		ClientLevel level = new ClientLevel(server.level());
		LocalPlayer player = new LocalPlayer(mc, level, connection, server.getName().getString());
		player.setId(server.getId());
		player.setUUID(server.getUUID());
		player.snapTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
		mc.standin$join(connection, new MultiPlayerGameMode(connection), level, player);
		level.addFreshEntity(player);
		ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(player, level);
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection::send, mc);
		connection.standin$sync();
		return new Client(host, mc);
	}

	/** One client tick (after a server tick). */
	public void tick() {
		minecraft.tick();
	}

	/** The client leaves (DISCONNECT) and stops (CLIENT_STOPPING). */
	public void stop() {
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(minecraft.getConnection(), minecraft);
		minecraft.standin$leave();
		ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(minecraft);
	}

	/** Runs one of the client's lines (split into words); false if it is not one. */
	public boolean line(String line, String[] words) {
		switch (words[0]) {
			case "hold" -> {
				int keys = words.length > 2 && words[words.length - 1].matches("\\d+") ? words.length - 1 : words.length;
				List<KeyMapping> mappings = new ArrayList<>();
				for (int i = 1; i < keys; i++) {
					if (!List.of("attack", "use", "forward", "back", "left", "right", "sneak", "sprint").contains(words[i]))
						return false;
					mappings.add(KeyMapping.standin$byName("key." + words[i]));
				}
				if (mappings.isEmpty())
					return false;
				hold(mappings, keys < words.length ? Integer.parseInt(words[keys]) : 1);
			}
			case "key" -> {
				return words.length == 2 && key(words[1]);
			}
			case "click" -> {
				if (words.length != 3 && (words.length != 4 || !words[3].equals("shift")))
					return false;
				click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), words.length == 4);
			}
			case "type" -> {
				if (words.length < 2)
					return false;
				Screen screen = screen("type");
				if (screen != null)
					line.substring(line.indexOf(' ') + 1).codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
			}
			case "slot" -> {
				if (words.length != 2)
					return false;
				int slot = Integer.parseInt(words[1]);
				if (slot < 0 || slot > 8)
					return false;
				minecraft.player.getInventory().setSelectedSlot(slot);
				host.player.getInventory().setSelectedSlot(slot);
			}
			case "look" -> {
				if (words.length != 3)
					return false;
				float yaw = Float.parseFloat(words[1]), pitch = Float.parseFloat(words[2]);
				minecraft.player.setYRot(yaw);
				minecraft.player.setXRot(pitch);
				host.player.setYRot(yaw);
				host.player.setXRot(pitch);
				minecraft.pick();
			}
			case "shot" -> {
				if (words.length != 2)
					return false;
				Frame.shot(Path.of(words[1]));
			}
			default -> {
				return false;
			}
		}
		return true;
	}

	/**
	 * Holds mouse buttons or keys together for n ticks: each mapping is down and clicked once; the
	 * sneak and sprint keys reach the server on the press, and then the use key starts using (the
	 * block looked at, or the item) once.
	 */
	private void hold(List<KeyMapping> mappings, int ticks) {
		for (KeyMapping mapping : mappings) {
			mapping.setDown(true);
			KeyMapping.standin$click(mapping);
		}
		if (minecraft.player != null)
			minecraft.player.standin$input();
		if (mappings.contains(minecraft.options.keyUse) && minecraft.gui.screen() == null) {
			minecraft.pick();
			minecraft.startUseItem();
		}
		for (int i = 0; i < ticks; i++)
			host.tick();
		for (KeyMapping mapping : mappings)
			mapping.setDown(false);
	}

	/**
	 * A key press: to the open screen if there is one (a mapping's name stands for its key);
	 * otherwise a click of the named mapping, or of every mapping bound to the named key.
	 */
	private boolean key(String name) {
		KeyMapping mapping = KeyMapping.standin$byName(name);
		int code = mapping != null ? mapping.standin$key() : InputConstants.standin$keyCode(name);
		if (mapping == null && code == InputConstants.UNKNOWN)
			return false;
		Screen screen = minecraft.gui.screen();
		if (screen != null) {
			screen.keyPressed(new KeyEvent(code, 0, 0));
			return true;
		}
		List<KeyMapping> mappings = mapping != null ? List.of(mapping) : KeyMapping.standin$byKey(code);
		for (KeyMapping m : mappings)
			KeyMapping.standin$click(m);
		return true;
	}

	/**
	 * A left click on the open screen at a point in GUI coordinates, with Shift held or not (the mouse
	 * stays there for shots).
	 */
	private void click(int x, int y, boolean shift) {
		Frame.mouseX = x;
		Frame.mouseY = y;
		Screen screen = screen("click");
		if (screen != null)
			screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, shift ? GLFW.GLFW_MOD_SHIFT : 0)), false);
	}

	/** The open screen, or null with a note that the line had nothing to go to. */
	private Screen screen(String what) {
		Screen screen = minecraft.gui.screen();
		if (screen == null)
			System.err.println(what + ": no screen is open");
		return screen;
	}
}
