package net.minecraft.client.renderer.state.level;

/** Stand-in for Minecraft's CameraRenderState: the camera's position, turn and matrices this frame. */

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CameraRenderState {
	public Vec3 pos = Vec3.ZERO;
	public float xRot;
	public float yRot;
	public float hudFov;
	public final Matrix4f viewRotationMatrix = new Matrix4f();
	public final Matrix4f projectionMatrix = new Matrix4f();
}
