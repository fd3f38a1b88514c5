package net.minecraft.client.renderer;

/**
 * Stand-in for Minecraft's LevelRenderer: draws the level of one frame with the world projection
 * the game renderer hands it, through the renderers standin.ClientRender runs; the geometry is
 * dropped.
 */

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Matrix4fc;

import standin.ClientRender;

public class LevelRenderer {
	public void renderLevel(DeltaTracker deltaTracker, CameraRenderState cameraState, Matrix4fc projection) {
		ClientRender.level(cameraState, projection, deltaTracker.getGameTimeDeltaPartialTick(false));
	}
}
