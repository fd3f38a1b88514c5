package net.minecraft.client.renderer.state.level;

/** Stand-in for Minecraft's LevelRenderState: the level's part of a frame, here its camera. */

public class LevelRenderState {
	public final CameraRenderState cameraRenderState = new CameraRenderState();
}
