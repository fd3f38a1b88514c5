package net.minecraft.client.renderer.feature;

/** Stand-in for Minecraft's ModelFeatureRenderer: here only its crumbling overlay value. */

import com.mojang.blaze3d.vertex.PoseStack;

public final class ModelFeatureRenderer {
	private ModelFeatureRenderer() {
	}

	/** The block-breaking overlay: the stage of breaking and the camera pose it is drawn with. */
	public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
	}
}
