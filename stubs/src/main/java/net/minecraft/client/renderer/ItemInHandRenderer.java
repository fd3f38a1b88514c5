package net.minecraft.client.renderer;

/**
 * Stand-in for Minecraft's ItemInHandRenderer: the first-person items of both hands, each resolved
 * through the item model resolver and submitted at its side of the view.
 */

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
	private final Minecraft minecraft;
	private final ItemStackRenderState state = new ItemStackRenderState();

	public ItemInHandRenderer(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/** Sky light 15 and no block light: the stand-in's world is lit by the sky alone. */
	static int packedLight(Entity entity) {
		return 15 << 20;
	}

	public void submitHandsWithItems(float frameInterp, PoseStack poseStack, SubmitNodeCollector collector,
			LocalPlayer player, int lightCoords) {
		submitHand(player.getMainHandItem(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, 0.56f, poseStack, collector,
				player, lightCoords);
		submitHand(player.getOffhandItem(), ItemDisplayContext.FIRST_PERSON_LEFT_HAND, -0.56f, poseStack, collector,
				player, lightCoords);
	}

	private void submitHand(ItemStack stack, ItemDisplayContext context, float side, PoseStack poseStack,
			SubmitNodeCollector collector, LocalPlayer player, int lightCoords) {
		ItemModelResolver resolver = minecraft.getItemModelResolver();
		resolver.updateForTopItem(state, stack, context, player.level(), player, player.getId() + context.ordinal());
		if (state.isEmpty())
			return;
		poseStack.pushPose();
		poseStack.translate(side, -0.52f, -0.72f);
		state.submit(poseStack, collector, lightCoords, OverlayTexture.NO_OVERLAY, 0);
		poseStack.popPose();
	}
}
