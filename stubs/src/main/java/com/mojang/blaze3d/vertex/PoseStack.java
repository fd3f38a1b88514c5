package com.mojang.blaze3d.vertex;

/** Stand-in for Blaze3D's PoseStack: a stack of position and normal matrices (JOML). */

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionfc;

public class PoseStack {
	private final Deque<Pose> stack = new ArrayDeque<>();

	public PoseStack() {
		stack.push(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public void pushPose() {
		Pose top = last();
		stack.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
	}

	/**
	 * Popping the only entry throws IllegalStateException in this stub, where Minecraft's
	 * PoseStack throws NoSuchElementException.
	 */
	public void popPose() {
		if (stack.size() == 1)
			throw new IllegalStateException("Pose stack underflow");
		stack.pop();
	}

	public Pose last() {
		return stack.peek();
	}

	public boolean isEmpty() {
		return stack.size() == 1;
	}

	public void translate(float x, float y, float z) {
		last().pose.translate(x, y, z);
	}

	public void translate(double x, double y, double z) {
		translate((float) x, (float) y, (float) z);
	}

	public void scale(float x, float y, float z) {
		Pose p = last();
		p.pose.scale(x, y, z);
		if (x != y || y != z)
			p.normal.scale(1f / x, 1f / y, 1f / z);
		else if (x < 0)
			p.normal.scale(-1f);
	}

	public void mulPose(Quaternionfc rotation) {
		Pose p = last();
		p.pose.rotate(rotation);
		p.normal.rotate(rotation);
	}

	public void mulPose(Matrix4fc matrix) {
		Pose p = last();
		p.pose.mul(matrix);
		p.normal.mul(new Matrix3f(matrix).invert().transpose());
	}

	public void rotateAround(Quaternionfc rotation, float x, float y, float z) {
		Pose p = last();
		p.pose.rotateAround(rotation, x, y, z);
		p.normal.rotate(rotation);
	}

	/** One entry: the position matrix and the normal matrix. */
	public static final class Pose {
		private final Matrix4f pose;
		private final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f pose() {
			return pose;
		}

		public Matrix3f normal() {
			return normal;
		}

		public void setIdentity() {
			pose.identity();
			normal.identity();
		}
	}
}
