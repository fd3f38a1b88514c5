package net.minecraft.client.renderer;

/**
 * Stand-in for Minecraft's SubmitNodeStorage: runs each custom geometry submission at once into a
 * vertex consumer that counts the vertices and drops them (nothing is drawn in the world here),
 * and notes what was submitted: each render type with its texture, each name tag's text.
 */

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;

public class SubmitNodeStorage implements SubmitNodeCollector {
	private int vertices;
	private final List<String> submitted = new ArrayList<>();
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
		submitted.add(renderType.name() + " " + renderType.texture());
		renderer.render(poseStack.last(), counter);
	}

	@Override
	public void submitNameTag(PoseStack poseStack, Component name, int lightCoords, CameraRenderState camera) {
		submitted.add("name " + name.getString());
	}

	/** What was submitted since the last call ("entity_cutout <texture>", "name <text>"), which starts the list again. */
	public List<String> standin$takeSubmitted() {
		List<String> taken = List.copyOf(submitted);
		submitted.clear();
		return taken;
	}

	/** Vertices submitted since the last call, which starts the count again. */
	public int takeVertexCount() {
		int n = vertices;
		vertices = 0;
		return n;
	}
}
