package net.minecraft.client.renderer;

/**
 * Stand-in for Minecraft's GameRenderer: renders the level of a frame (the camera's state extracted
 * from the camera entity, the level drawn with the world projection, the first-person hands after
 * the view bob). Geometry goes to its {@link SubmitNodeStorage}, which drops it.
 */

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;

public class GameRenderer {
	/** The field of view of the default options, in degrees. */
	public static final float FOV = 70f;
	private static final float NEAR = 0.05f;
	private static final float FAR = 256f;
	private static final float RADIANS = (float) (Math.PI / 180.0);

	private final Minecraft minecraft;
	private final ItemInHandRenderer itemInHandRenderer;
	private final GameRenderState gameRenderState = new GameRenderState();
	private final SubmitNodeStorage submitNodes = new SubmitNodeStorage();
	private float partialTick;

	public GameRenderer(Minecraft minecraft) {
		this.minecraft = minecraft;
		this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
	}

	public GameRenderState gameRenderState() {
		return gameRenderState;
	}

	public SubmitNodeStorage getSubmitNodeStorage() {
		return submitNodes;
	}

	/**
	 * The level of one frame: the camera, the level drawn with the world projection (the camera's,
	 * moved by the view bob), then the hands.
	 */
	public void renderLevel(DeltaTracker deltaTracker) {
		float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
		extractCamera(partialTick);
		CameraRenderState camera = gameRenderState.levelRenderState.cameraRenderState;
		PoseStack bob = new PoseStack();
		bobView(camera, bob);
		minecraft.levelRenderer.renderLevel(deltaTracker, camera,
				new Matrix4f(camera.projectionMatrix).mul(bob.last().pose()));
		renderItemInHand(camera, partialTick, camera.projectionMatrix);
	}

	/** The camera state for this frame: the camera entity's eye, its turn, and the matrices. */
	public void extractCamera(float partialTick) {
		this.partialTick = partialTick;
		Entity entity = minecraft.getCameraEntity();
		if (entity == null)
			return;
		CameraRenderState camera = gameRenderState.levelRenderState.cameraRenderState;
		double eye = entity.getEyeY() - entity.getY();
		camera.pos = new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
				Mth.lerp(partialTick, entity.yo, entity.getY()) + eye, Mth.lerp(partialTick, entity.zo, entity.getZ()));
		camera.yRot = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
		camera.xRot = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
		camera.hudFov = FOV;
		Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.PI - camera.yRot * RADIANS,
				-camera.xRot * RADIANS, 0f);
		camera.viewRotationMatrix.rotation(rotation.conjugate());
		float aspect = (float) minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getGuiScaledHeight();
		camera.projectionMatrix.setPerspective(FOV * RADIANS, aspect, NEAR, FAR);
	}

	/** The first-person hands, moved by the view bob first. */
	public void renderItemInHand(CameraRenderState cameraState, float partialTick, Matrix4fc projection) {
		LocalPlayer player = minecraft.player;
		if (player == null || !minecraft.options.getCameraType().isFirstPerson())
			return;
		PoseStack poseStack = new PoseStack();
		bobView(cameraState, poseStack);
		itemInHandRenderer.submitHandsWithItems(partialTick, poseStack, submitNodes, player,
				ItemInHandRenderer.packedLight(player));
	}

	/** The walking bob: a sway and a dip that grow with the player's horizontal speed. */
	public void bobView(CameraRenderState cameraState, PoseStack poseStack) {
		if (!(minecraft.getCameraEntity() instanceof Player player))
			return;
		float speed = (float) player.getDeltaMovement().horizontalDistance();
		float phase = (player.tickCount + partialTick) * 0.6f;
		poseStack.translate(Mth.sin(phase) * speed * 0.5f, -Math.abs(Mth.cos(phase) * speed), 0f);
	}
}
