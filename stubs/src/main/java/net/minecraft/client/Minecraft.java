package net.minecraft.client;

/**
 * Stand-in for Minecraft's Minecraft: the one client, made by the host when the client starts. It
 * holds the player and level the host's client keeps in step with the server, the GUI with its
 * screen, the options, the game mode, what the player looks at (hitResult), and the renderers,
 * sound and texture managers. One client tick (tick()) handles what the server sent, ticks the
 * screen, the key mappings, the level and the particles, then fires END_CLIENT_TICK. The game
 * never pauses (the server runs on), and tasks given to execute run at once on this one thread.
 */

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
	/** How far the player reaches blocks and entities. */
	private static final double BLOCK_REACH = 4.5;
	private static final double ENTITY_REACH = 3.0;
	private static Minecraft instance;

	public LocalPlayer player;
	public ClientLevel level;
	public MultiPlayerGameMode gameMode;
	public HitResult hitResult;
	public final Gui gui = new Gui();
	public final Options options = new Options();
	public final Font font = new Font();
	public final KeyboardHandler keyboardHandler = new KeyboardHandler();
	public final GameRenderer gameRenderer;
	public final LevelRenderer levelRenderer = new LevelRenderer();
	public final ParticleEngine particleEngine = new ParticleEngine();
	private final Window window = new Window();
	private final RenderTarget mainRenderTarget = new TextureTarget("Main", Window.GUI_WIDTH, Window.GUI_HEIGHT, true,
			GpuFormat.RGBA8_UNORM);
	private final TextureManager textureManager = new TextureManager();
	private final SoundManager soundManager = new SoundManager();
	private final MusicManager musicManager = new MusicManager();
	private final ItemModelResolver itemModelResolver = new ItemModelResolver();
	private ClientPacketListener connection;

	public Minecraft() {
		instance = this;
		gameRenderer = new GameRenderer(this);
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** The client joins: its connection, game mode, level and player (the host's client makes them). */
	public void standin$join(ClientPacketListener connection, MultiPlayerGameMode gameMode, ClientLevel level, LocalPlayer player) {
		this.connection = connection;
		this.gameMode = gameMode;
		this.level = level;
		this.player = player;
	}

	/** The client leaves the world: no connection, level or player; the screen closes. */
	public void standin$leave() {
		setScreen(null);
		connection = null;
		gameMode = null;
		level = null;
		player = null;
		hitResult = null;
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	public Window getWindow() {
		return window;
	}

	public RenderTarget getMainRenderTarget() {
		return mainRenderTarget;
	}

	public boolean isPaused() {
		return false;
	}

	/** What the camera follows: the player. */
	public Entity getCameraEntity() {
		return player;
	}

	public DeltaTracker getDeltaTracker() {
		return DeltaTracker.ZERO;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public MusicManager getMusicManager() {
		return musicManager;
	}

	public ItemModelResolver getItemModelResolver() {
		return itemModelResolver;
	}

	public void execute(Runnable task) {
		task.run();
	}

	/** Opens the screen (null closes the open one). */
	public void setScreen(Screen screen) {
		gui.setScreen(screen);
	}

	public void setScreenAndShow(Screen screen) {
		setScreen(screen);
	}

	/**
	 * One client tick: what the server sent and its state taken over, what the player looks at, the
	 * open screen, the key mappings, the level and the particles; then END_CLIENT_TICK.
	 */
	public void tick() {
		if (connection != null)
			connection.standin$sync();
		pick();
		Screen screen = gui.screen();
		if (screen != null)
			screen.standin$tick();
		handleKeybinds();
		if (level != null)
			level.tick();
		particleEngine.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/**
	 * The perspective key turns the camera to the next; with no screen open, the inventory key
	 * opens the player's inventory; other clicks wait for their readers.
	 * An item in use is let go once the use key is up.
	 */
	private void handleKeybinds() {
		if (player == null)
			return;
		while (options.keyTogglePerspective.consumeClick())
			options.setCameraType(options.getCameraType().cycle());
		while (options.keyInventory.consumeClick())
			if (gui.screen() == null)
				setScreen(new InventoryScreen(player));
		if (player.isUsingItem() && !options.keyUse.isDown() && gameMode != null)
			gameMode.releaseUsingItem(player);
	}

	/** What the player looks at: the nearest entity within entity reach, else the block within block reach (or a miss). */
	public void pick() {
		Entity camera = getCameraEntity();
		if (camera == null || level == null) {
			hitResult = null;
			return;
		}
		Vec3 eye = camera.getEyePosition();
		Vec3 look = camera.getLookAngle();
		Vec3 blockEnd = eye.add(look.scale(BLOCK_REACH));
		HitResult block = level.clip(new ClipContext(eye, blockEnd, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
		Vec3 entityEnd = eye.add(look.scale(ENTITY_REACH));
		AABB box = camera.getBoundingBox().expandTowards(look.scale(ENTITY_REACH)).inflate(1.0);
		EntityHitResult entity = ProjectileUtil.getEntityHitResult(level, camera, eye, entityEnd, box,
				e -> !e.isSpectator() && e.isPickable(), 0.0F);
		if (entity != null && (block.getType() == HitResult.Type.MISS
				|| eye.distanceToSqr(entity.getLocation()) < eye.distanceToSqr(block.getLocation())))
			hitResult = entity;
		else
			hitResult = block;
	}

	/**
	 * The use key is pressed: for each hand, the block looked at is used (its own use, or the
	 * item's use on it), else the item in the hand is used; the first use that takes the action
	 * swings the hand and ends the attempt. Falling through to the end means nothing happened.
	 */
	public void startUseItem() {
		if (player == null || gameMode == null)
			return;
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack stack = player.getItemInHand(hand);
			if (hitResult instanceof BlockHitResult hit && hitResult.getType() == HitResult.Type.BLOCK) {
				InteractionResult result = gameMode.useItemOn(player, hand, hit);
				if (result.consumesAction()) {
					player.swing(hand, true);
					return;
				}
				if (result == InteractionResult.FAIL)
					return;
			}
			if (!stack.isEmpty()) {
				InteractionResult result = gameMode.useItem(player, hand);
				if (result.consumesAction()) {
					player.swing(hand, true);
					return;
				}
			}
		}
	}
}
