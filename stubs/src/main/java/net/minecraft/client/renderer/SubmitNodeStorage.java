package net.minecraft.client.renderer;

/**
 * Stand-in for Minecraft's SubmitNodeStorage: runs each custom geometry submission at once into a
 * vertex consumer that counts the vertices and drops them (nothing is drawn in the world here).
 */

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
	private int vertices;
	private final VertexConsumer counter = new VertexConsumer() {
		@Override
		public VertexConsumer addVertex(float x, float y, float z) {
			vertices++;
			return this;
		}

		@Override
		public VertexConsumer setColor(int red, int green, int blue, int alpha) {
			return this;
		}

		@Override
		public VertexConsumer setUv(float u, float v) {
			return this;
		}

		@Override
		public VertexConsumer setOverlay(int overlay) {
			return this;
		}

		@Override
		public VertexConsumer setLight(int light) {
			return this;
		}

		@Override
		public VertexConsumer setNormal(float x, float y, float z) {
			return this;
		}
	};

	@Override
	public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
		renderer.render(poseStack.last(), counter);
	}

	/** Vertices submitted since the last call, which starts the count again. */
	public int takeVertexCount() {
		int n = vertices;
		vertices = 0;
		return n;
	}
}
