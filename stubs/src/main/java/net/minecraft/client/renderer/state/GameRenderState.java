package net.minecraft.client.renderer.state;

/** Stand-in for Minecraft's GameRenderState: what the game renderer extracted for this frame. */

import net.minecraft.client.renderer.state.level.LevelRenderState;

public class GameRenderState {
	public final LevelRenderState levelRenderState = new LevelRenderState();
}
