/*
 * Submits 24 vertices, four per cube face, all at UV (0,0), so the texture is not spread across
 * faces the way Minecraft's block model quads spread it.
 */
package net.minecraft.client.renderer.block;

/**
 * Stand-in for Minecraft's BlockModelRenderState: the resolved block to draw, submitted as a unit
 * cube of the block's texture (block models are not rebuilt here).
 */

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelRenderState {
	BlockState blockState;

	public boolean isEmpty() {
		return blockState == null || blockState.isAir();
	}

	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
		if (isEmpty())
			return;
		Identifier id = BuiltInRegistries.BLOCK.getKey(blockState.getBlock());
		Identifier texture = Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/block/" + id.getPath() + ".png");
		collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(texture), (pose, vc) -> {
			for (int axis = 0; axis < 3; axis++)
				for (int side = 0; side < 2; side++)
					for (int corner = 0; corner < 4; corner++) {
						float[] p = new float[3];
						p[axis] = side;
						p[(axis + 1) % 3] = corner == 1 || corner == 2 ? 1 : 0;
						p[(axis + 2) % 3] = corner >= 2 ? 1 : 0;
						vertex(vc.addVertex(pose, p[0], p[1], p[2]), light, overlay, axis, side);
					}
		});
	}

	private static void vertex(VertexConsumer vc, int light, int overlay, int axis, int side) {
		float n = side == 0 ? -1f : 1f;
		vc.setColor(255, 255, 255, 255).setUv(0f, 0f).setOverlay(overlay).setLight(light)
				.setNormal(axis == 0 ? n : 0f, axis == 1 ? n : 0f, axis == 2 ? n : 0f);
	}
}
