package com.jalvalix.client;

import com.jalvalix.weapons.DoomWeaponItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * In first person, draws the main-hand item like a DOOM psprite, following
 * the same anchor (bob and switch offset) and swing pose as
 * {@link DoomWeaponHud}. Poses are given in psprite units (y down, origin at
 * the top-left of the 320x200 space) and converted to camera-space
 * translation and scale.
 */
public final class HeldItemPsprite {

	/** Item anchor in psprite units, added to the psprite position. */
	private static final float ANCHOR_X = 184.6f;
	private static final float ANCHOR_Y = 144.6f;
	/** The item's distance in front of the camera. */
	private static final float DEPTH = 0.35f;
	/** Resting rotation of non-block items, in degrees. */
	private static final float THETA = 70f;
	private static final float YAW = -14f;
	private static final float ROLL = -9f;
	/** Model scale for non-block items. */
	private static final float SCALE = 0.35f;
	/** Anchor and scale for block items. */
	private static final float BLOCK_ANCHOR_X = 159f;
	private static final float BLOCK_ANCHOR_Y = 145f;
	private static final float BLOCK_SCALE = 0.17f;

	private HeldItemPsprite() {}

	public static void submit(float partial, PoseStack pose, SubmitNodeCollector collector, LocalPlayer player, int light) {
		if (!DoomWeaponHud.heldItemUp()) {
			return;
		}
		// While lowering, the main hand already holds the next item, so the stack captured before
		// the switch is drawn instead.
		ItemStack stack = DoomWeaponHud.lowering() ? DoomWeaponHud.loweringStack() : player.getMainHandItem();
		// Only ordinary items are drawn here; nothing while scoping.
		if (stack.isEmpty() || stack.getItem() instanceof DoomWeaponItem
				|| player.isScoping()) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		CameraRenderState cam = mc.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
		// A non-positive FOV would give a zero or negative tan below, collapsing or flipping the
		// projection.
		if (cam == null || cam.hudFov <= 0f) {
			return;
		}
		// Block items are re-resolved with the GUI display context.
		ItemStackRenderState state = new ItemStackRenderState();
		ItemModelResolver resolver = mc.getItemModelResolver();
		ItemDisplayContext ctx = ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
		resolver.updateForTopItem(state, stack, ctx, player.level(), player,
				player.getId() + ctx.ordinal());
		// Items lit like blocks are re-resolved for the GUI context. The state is cleared first so
		// nothing from the first pass remains.
		boolean block = state.usesBlockLight();
		if (block) {
			ctx = ItemDisplayContext.GUI;
			state.clear();
			resolver.updateForTopItem(state, stack, ctx, player.level(), player,
					player.getId() + ctx.ordinal());
		}
		if (state.isEmpty()) {
			return;
		}
		float[] ps = DoomWeaponHud.psprite(partial);
		float[] sw = DoomWeaponHud.swingPose(); // (theta°, dx, dy)
		// t is the view's half-height at unit distance. hx and hy scale it by DEPTH.
		float t = (float) Math.tan(Math.toRadians(cam.hudFov * 0.5f));

		// Shrink into the view above the status bar; x centers on 160.
		float k = DoomWeaponHud.viewShrink(mc.getWindow().getGuiScaledWidth(),
				mc.getWindow().getGuiScaledHeight());
		pose.pushPose();
		// Replaces the incoming world pose. push/pop restores it afterwards.
		pose.last().setIdentity(); // drop the world transform
		// invert(dest) writes into a new matrix, so the camera's own matrix is left unchanged.
		pose.mulPose(cam.viewRotationMatrix.invert(new Matrix4f())); // -> camera space
		if (block) {
			// Scaling about x 160 and y 0 by k matches drawSprite: centered horizontally, measured
			// from the top.
			float ax = 160f + (ps[0] + BLOCK_ANCHOR_X + sw[1] - 160f) * k;
			float ay = (ps[1] + BLOCK_ANCHOR_Y + sw[2]) * k;
			pose.translate(hx(ax, t), hy(ay, t), -DEPTH);
			pose.scale(BLOCK_SCALE * k, BLOCK_SCALE * k, BLOCK_SCALE * k);
		} else {
			// Axes, pickaxes and hoes swing sideways: the swing's offsets are
			// swapped and its angle turns the yaw instead of the pitch.
			boolean sideways = stack.is(ItemTags.AXES) || stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.HOES);
			// Sideways items use −dy as their x offset and −dx as their y offset.
			float ax = 160f + (ps[0] + ANCHOR_X + (sideways ? -sw[2] : sw[1]) - 160f) * k;
			float ay = (ps[1] + ANCHOR_Y + (sideways ? -sw[1] : sw[2])) * k;
			float theta = THETA + (sideways ? 0f : sw[0]);
			float yaw = YAW + (sideways ? sw[0] : 0f);
			pose.translate(hx(ax, t), hy(ay, t), -DEPTH);
			// Rotations apply to the model in reverse order: the 90° turn first, then pitch, roll
			// and yaw.
			pose.mulPose(Axis.YP.rotationDegrees(yaw));
			pose.mulPose(Axis.ZP.rotationDegrees(ROLL));
			pose.mulPose(Axis.XP.rotationDegrees(-theta));
			pose.mulPose(Axis.YP.rotationDegrees(90f));
			pose.scale(SCALE * k, SCALE * k, SCALE * k);
		}
		state.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
		pose.popPose();
	}

	/** psprite x (centered on 160) -> camera-space x at DEPTH. */
	private static float hx(float ax, float t) {
		// 120 x-units match the 100 y-units of half the height (the 4:3 ratio from drawSprite).
		// Example: ax 280 gives DEPTH × t, as far right as the top edge is above center.
		return (ax - 160f) * DEPTH * t / 120f;
	}

	/** psprite y (down from the top) -> camera-space y (up) at DEPTH. */
	private static float hy(float ay, float t) {
		// ay 0 maps to the top edge (+DEPTH × t), 100 to the center and 200 to the bottom edge.
		return (100f - ay) * DEPTH * t / 100f;
	}
}
