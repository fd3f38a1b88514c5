package net.minecraft.client.multiplayer;

/**
 * Stand-in for Minecraft's ClientPacketListener: the client's connection to the host's server.
 * Payloads the client sends go through their codecs to the server's receiver (standin.Wire); the
 * packets the server sent to this client's player are handled here: custom payloads by the
 * client's receivers, particles by the particle engine, the held slot by the local player, an
 * opened menu by its registered screen. standin$sync does what the game's sync packets do: the
 * client level's entities follow the server's (added with the same type and id, another player as
 * a RemotePlayer, firing ENTITY_LOAD; moved, turned and their synched data, attributes and synced
 * attachments copied; removed),
 * the local player follows the server's player (and is made anew when that one respawns), and
 * the open menu follows the server's. The local player moves itself and sends its position
 * (standin$move), as the game's move packets do, so the server's differs only where the server
 * moved the player (a teleport); its own motion and ground flag it keeps, but takes a motion the
 * server set and marked (hurtMarked: a push, knockback), as the game's motion packet does, and the
 * server's player takes its motion with its position.
 */

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import standin.Report;
import standin.Wire;

public class ClientPacketListener {
	private final Minecraft minecraft;
	private final MinecraftServer server;
	private final RandomSource random = RandomSource.create(0L);

	public ClientPacketListener(Minecraft minecraft, MinecraftServer server) {
		this.minecraft = minecraft;
		this.server = server;
	}

	/** The server's player-list entry for this id, or null when no such player is on the server. */
	public PlayerInfo getPlayerInfo(UUID id) {
		for (ServerPlayer player : server.getPlayerList().getPlayers())
			if (player.getUUID().equals(id))
				return new PlayerInfo(id);
		return null;
	}

	/** Sends a payload to the server, where its receiver runs with the server's player for this client. */
	public void send(CustomPacketPayload payload) {
		Wire.toServer(server, standin$serverPlayer(), payload);
	}

	/** The server's player this client plays (found by the local player's id), or null. */
	public ServerPlayer standin$serverPlayer() {
		LocalPlayer local = minecraft.player;
		if (local == null)
			return null;
		for (ServerPlayer player : server.getPlayerList().getPlayers())
			if (player.getUUID().equals(local.getUUID()))
				return player;
		return null;
	}

	/** The local player moved: the server's player takes its position, motion and ground flag. */
	public void standin$move(LocalPlayer player) {
		ServerPlayer server = standin$serverPlayer();
		if (server == null)
			return;
		server.setPos(player.getX(), player.getY(), player.getZ());
		server.setDeltaMovement(player.getDeltaMovement());
		server.setOnGround(player.onGround());
	}

	/**
	 * The local player's sneak or sprint changed (the game's input and sprint packets): the
	 * server's player takes both, printing `sneak <name> on|off` and `sprint <name> on|off` for
	 * each that changed.
	 */
	public void standin$input(LocalPlayer player) {
		ServerPlayer server = standin$serverPlayer();
		if (server == null)
			return;
		String name = server.getName().getString();
		if (server.isShiftKeyDown() != player.isShiftKeyDown())
			Report.line("sneak " + name + (player.isShiftKeyDown() ? " on" : " off"));
		if (server.isSprinting() != player.isSprinting())
			Report.line("sprint " + name + (player.isSprinting() ? " on" : " off"));
		server.setShiftKeyDown(player.isShiftKeyDown());
		server.setSprinting(player.isSprinting());
	}

	/**
	 * The client closed the menu with this id: the server's player closes it too, or, for his own
	 * inventory's, puts back the stack the cursor held.
	 */
	public void standin$closeContainer(int containerId) {
		ServerPlayer player = standin$serverPlayer();
		if (player != null && player.containerMenu != player.inventoryMenu && player.containerMenu.containerId == containerId)
			player.closeContainer();
		else if (player != null && containerId == player.inventoryMenu.containerId)
			player.inventoryMenu.removed(player);
	}

	/** Handles one packet the server sent to this client. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void standin$handle(Packet<?> packet) {
		if (packet instanceof ClientboundCustomPayloadPacket(CustomPacketPayload payload)) {
			ClientPlayNetworking.PlayPayloadHandler handler = ClientPlayNetworking.getReceiver(payload.type().id());
			if (handler == null)
				return;
			PacketSender sender = this::send;
			handler.receive(payload, new ClientPlayNetworking.Context() {
				@Override
				public Minecraft client() {
					return minecraft;
				}

				@Override
				public LocalPlayer player() {
					return minecraft.player;
				}

				@Override
				public PacketSender responseSender() {
					return sender;
				}
			});
		} else if (packet instanceof ClientboundLevelParticlesPacket p) {
			handleParticles(p);
		} else if (packet instanceof ClientboundSetHeldSlotPacket(int slot) && minecraft.player != null) {
			minecraft.player.getInventory().setSelectedSlot(slot);
		} else if (packet instanceof ClientboundOpenScreenPacket open && minecraft.player != null) {
			openScreen(open);
		}
	}

	/** The server opened a menu: the client makes its own of that type and opens the screen registered for it. */
	private void openScreen(ClientboundOpenScreenPacket packet) {
		LocalPlayer player = minecraft.player;
		AbstractContainerMenu menu = packet.type().create(packet.containerId(), player.getInventory());
		Screen screen = MenuScreens.standin$create(packet.type(), menu, player.getInventory(), packet.title());
		if (screen == null) {
			player.closeContainer();
			return;
		}
		player.containerMenu = menu;
		ServerPlayer server = standin$serverPlayer();
		if (server != null && server.containerMenu.containerId == menu.containerId)
			menu.standin$copyFrom(server.containerMenu);
		minecraft.setScreen(screen);
	}

	/**
	 * The client takes over the server's state, as the game's sync packets would: the packets sent
	 * to this client's player are handled, the level's entities and the local player follow the
	 * server's, and so does the open menu.
	 */
	public void standin$sync() {
		ServerPlayer server = standin$serverPlayer();
		if (server == null || minecraft.level == null)
			return;
		ClientLevel level = minecraft.level;
		if (minecraft.player.getId() != server.getId())
			respawn(server);
		Set<Integer> present = new HashSet<>();
		for (Entity from : server.level().getAllEntities()) {
			if (from.isRemoved())
				continue;
			present.add(from.getId());
			Entity mirror = level.getEntity(from.getId());
			if (mirror == null) {
				mirror = from instanceof Player other ? new RemotePlayer(level, other.getName().getString())
						: from.getType().create(level, EntitySpawnReason.LOAD);
				if (mirror == null)
					continue;
				mirror.setId(from.getId());
				mirror.setUUID(from.getUUID());
				mirror.snapTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
				follow(mirror, from, server);
				level.addFreshEntity(mirror);
				ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(mirror, level);
			} else if (mirror == minecraft.player) {
				Vec3 motion = mirror.getDeltaMovement();
				boolean onGround = mirror.onGround();
				follow(mirror, from, server);
				mirror.setDeltaMovement(from.hurtMarked ? from.getDeltaMovement() : motion);
				mirror.setOnGround(onGround);
			} else if (mirror != null) {
				follow(mirror, from, server);
			}
			from.hurtMarked = false;
		}
		for (Entity mirror : level.getAllEntities())
			if (!present.contains(mirror.getId()) && !mirror.isRemoved())
				mirror.discard();
		followPlayer(minecraft.player, server);
		while (!Wire.CLIENT_QUEUE.isEmpty()) {
			Wire.Delivery delivery = Wire.CLIENT_QUEUE.poll();
			if (delivery.to().getUUID().equals(minecraft.player.getUUID()))
				standin$handle(delivery.packet());
		}
		LocalPlayer player = minecraft.player;
		if (player.containerMenu != player.inventoryMenu) {
			if (server.containerMenu == server.inventoryMenu || server.containerMenu.containerId != player.containerMenu.containerId)
				player.clientSideCloseContainer();
			else
				player.containerMenu.standin$copyFrom(server.containerMenu);
		}
		player.inventoryMenu.standin$copyFrom(server.inventoryMenu);
	}

	/** The server's player respawned as a new entity: the client gets a new local player for it. */
	private void respawn(ServerPlayer server) {
		LocalPlayer old = minecraft.player;
		LocalPlayer fresh = new LocalPlayer(minecraft, minecraft.level, this, server.getName().getString());
		fresh.setId(server.getId());
		fresh.setUUID(server.getUUID());
		fresh.snapTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
		old.discard();
		minecraft.player = fresh;
		follow(fresh, server, server);
		minecraft.level.addFreshEntity(fresh);
		ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(fresh, minecraft.level);
	}

	/** A client entity takes the server entity's place, turn, motion, pose, synched data, attributes and synced attachments. */
	private static void follow(Entity mirror, Entity from, ServerPlayer viewer) {
		mirror.xo = mirror.getX();
		mirror.yo = mirror.getY();
		mirror.zo = mirror.getZ();
		mirror.yRotO = mirror.getYRot();
		mirror.xRotO = mirror.getXRot();
		mirror.setPos(from.getX(), from.getY(), from.getZ());
		mirror.setYRot(from.getYRot());
		mirror.setXRot(from.getXRot());
		mirror.setDeltaMovement(from.getDeltaMovement());
		mirror.setOnGround(from.onGround());
		mirror.setPose(from.getPose());
		mirror.getEntityData().standin$copyFrom(from.getEntityData());
		if (mirror instanceof LivingEntity living && from instanceof LivingEntity source) {
			living.standin$mirror(source);
			living.standin$mirrorAttributes(source);
		}
		Map<AttachmentType<?>, Object> mine = mirror.standin$attachments();
		for (Map.Entry<AttachmentType<?>, Object> e : from.standin$attachments().entrySet()) {
			AttachmentType<?> type = e.getKey();
			if (type.syncCodec() == null || !type.syncPredicate().test(from, viewer))
				continue;
			if (!Objects.equals(mine.get(type), e.getValue()))
				mine.put(type, roundTrip(type.syncCodec(), e.getValue()));
		}
		mine.keySet().removeIf(type -> type.syncCodec() != null && !from.standin$attachments().containsKey(type));
	}

	/** The local player takes the server player's inventory, selected slot, abilities, experience, permissions and game mode. */
	private void followPlayer(LocalPlayer player, ServerPlayer server) {
		Inventory from = server.getInventory();
		Inventory to = player.getInventory();
		for (int i = 0; i < from.getContainerSize(); i++) {
			ItemStack want = from.getItem(i);
			ItemStack have = to.getItem(i);
			if (!ItemStack.isSameItemSameComponents(have, want) || have.getCount() != want.getCount())
				to.setItem(i, want.copy());
		}
		to.setSelectedSlot(from.getSelectedSlot());
		player.getAbilities().invulnerable = server.getAbilities().invulnerable;
		player.getAbilities().flying = server.getAbilities().flying;
		player.getAbilities().mayfly = server.getAbilities().mayfly;
		player.getAbilities().instabuild = server.getAbilities().instabuild;
		player.getAbilities().mayBuild = server.getAbilities().mayBuild;
		player.experienceLevel = server.experienceLevel;
		player.experienceProgress = server.experienceProgress;
		player.setPermissions(server.permissions());
		minecraft.gameMode.setLocalMode(server.gameMode.getGameModeForPlayer());
	}

	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(StreamCodec<? super ByteBuf, ?> codec, T value) {
		StreamCodec<ByteBuf, Object> c = (StreamCodec<ByteBuf, Object>) codec;
		ByteBuf buffer = Unpooled.buffer();
		try {
			c.encode(buffer, value);
			return (T) c.decode(buffer);
		} finally {
			buffer.release();
		}
	}

	/** No count: one particle moving at the spread as its speed; else count particles scattered by the spread. */
	private void handleParticles(ClientboundLevelParticlesPacket p) {
		if (p.count() == 0) {
			double speed = p.maxSpeed();
			minecraft.particleEngine.createParticle(p.particle(), p.x(), p.y(), p.z(), speed * p.xDist(), speed * p.yDist(),
					speed * p.zDist());
			return;
		}
		for (int i = 0; i < p.count(); i++) {
			double x = p.x() + random.nextGaussian() * p.xDist();
			double y = p.y() + random.nextGaussian() * p.yDist();
			double z = p.z() + random.nextGaussian() * p.zDist();
			minecraft.particleEngine.createParticle(p.particle(), x, y, z, random.nextGaussian() * p.maxSpeed(),
					random.nextGaussian() * p.maxSpeed(), random.nextGaussian() * p.maxSpeed());
		}
	}
}
