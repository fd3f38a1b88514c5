package com.mojang.blaze3d.buffers;

/** Stand-in for Blaze3D's Std140Builder: writes uniform values into a buffer with std140 alignment. */

import java.nio.ByteBuffer;

import org.joml.Matrix4fc;

public final class Std140Builder {
	private final ByteBuffer buffer;

	private Std140Builder(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	public static Std140Builder intoBuffer(ByteBuffer buffer) {
		return new Std140Builder(buffer);
	}

	private void align(int to) {
		buffer.position((buffer.position() + to - 1) / to * to);
	}

	public Std140Builder putMat4f(Matrix4fc m) {
		align(16);
		m.get(buffer.position(), buffer);
		buffer.position(buffer.position() + 64);
		return this;
	}

	public Std140Builder putVec4(float x, float y, float z, float w) {
		align(16);
		buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
		return this;
	}
}
