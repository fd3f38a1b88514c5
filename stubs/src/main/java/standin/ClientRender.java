package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * The stand-in host's world frame, through the game renderer's renderLevel: the camera is extracted
 * from the camera entity, then (in the level render) the camera the level is drawn from is reported
 * (`camera at x y z yaw y pitch p`: its place moved by the view bob in the world projection), every
 * registered entity renderer runs (extract render state, submit) over the client level's entities
 * (the avatar renderer over its players), every block entity renderer over its block entities, and
 * the particles are submitted; then the first-person hands are drawn. The geometry is counted and dropped; what each entity and
 * block entity submitted is reported (`render <type> #<id>: <render type> <texture>, name <text>`,
 * `render <type> at x y z: ...`).
 */
public final class ClientRender {
	private static Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers;
	private static Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers;
	private static AvatarRenderer<AbstractClientPlayer> avatarRenderer;

	private ClientRender() {
	}

	/** Runs one world frame; the number of vertices submitted (0 without a level). */
	public static int frame(DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null)
			return 0;
		if (entityRenderers == null) {
			entityRenderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
			avatarRenderer = new AvatarRenderer<>(new EntityRendererProvider.Context());
			blockEntityRenderers = BlockEntityRenderers.createRenderers(
					new BlockEntityRendererProvider.Context(new BlockModelResolver()));
		}
		mc.gameRenderer.renderLevel(delta);
		// The hands drawn after the level are not reported (nor left for the next frame's first entity).
		mc.gameRenderer.getSubmitNodeStorage().standin$takeSubmitted();
		return mc.gameRenderer.getSubmitNodeStorage().takeVertexCount();
	}

	/** The level's renderers, run by the level render with the camera extracted for the frame and the world projection. */
	public static void level(CameraRenderState camera, Matrix4fc projection, float partialTick) {
		// The world projection is the camera's own times the view bob's pose, which with the view
		// rotation puts the eye where it draws from.
		Matrix4f view = new Matrix4f(camera.projectionMatrix).invert().mul(projection).mul(camera.viewRotationMatrix);
		Vector3f eye = view.invert().transformPosition(new Vector3f());
		Report.line(String.format(Locale.ROOT, "camera at %.3f %.3f %.3f yaw %.1f pitch %.1f", camera.pos.x + eye.x,
				camera.pos.y + eye.y, camera.pos.z + eye.z, camera.yRot, camera.xRot));
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		SubmitNodeStorage collector = mc.gameRenderer.getSubmitNodeStorage();
		boolean firstPerson = mc.options.getCameraType().isFirstPerson();
		for (Entity entity : level.getAllEntities()) {
			EntityRenderer<?, ?> r = entity instanceof AbstractClientPlayer ? avatarRenderer : entityRenderers.get(entity.getType());
			if (r != null && !(firstPerson && entity == mc.getCameraEntity()))
				submit(r, entity, partialTick, camera, collector);
			report("render " + EntityType.getKey(entity.getType()) + " #" + entity.getId(), collector);
		}
		for (BlockEntity blockEntity : level.getBlockEntities()) {
			BlockEntityRenderer<?, ?> r = blockEntityRenderers.get(blockEntity.getType());
			if (r != null)
				submit(r, blockEntity, partialTick, camera, collector);
			report("render " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()) + " at "
					+ blockEntity.getBlockPos().toShortString(), collector);
		}
		mc.particleEngine.submit(collector, camera, partialTick);
		// The particles report their own quads (`particle quad ...`).
		collector.standin$takeSubmitted();
	}

	/** Reports what was submitted for one entity or block entity, if anything. */
	private static void report(String what, SubmitNodeStorage collector) {
		List<String> submitted = collector.standin$takeSubmitted();
		if (!submitted.isEmpty())
			Report.line(what + ": " + String.join(", ", submitted));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Entity, S extends EntityRenderState> void submit(EntityRenderer<T, S> renderer,
			Entity entity, float partialTick, CameraRenderState camera, SubmitNodeStorage collector) {
		T e = (T) entity;
		if (!renderer.shouldRender(e, camera.pos))
			return;
		S state = renderer.createRenderState(e, partialTick);
		PoseStack pose = new PoseStack();
		pose.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
		renderer.submit(state, pose, collector, camera);
	}

	@SuppressWarnings("unchecked")
	private static <T extends BlockEntity, S extends BlockEntityRenderState> void submit(
			BlockEntityRenderer<T, S> renderer, BlockEntity blockEntity, float partialTick, CameraRenderState camera,
			SubmitNodeStorage collector) {
		T be = (T) blockEntity;
		if (!renderer.shouldRenderOffScreen() && !renderer.shouldRender(be, camera.pos))
			return;
		S state = renderer.createRenderState();
		renderer.extractRenderState(be, state, partialTick, camera.pos, null);
		PoseStack pose = new PoseStack();
		pose.translate(state.blockPos.getX() - camera.pos.x, state.blockPos.getY() - camera.pos.y,
				state.blockPos.getZ() - camera.pos.z);
		renderer.submit(state, pose, collector, camera);
	}
}
