package com.mojang.blaze3d.buffers;

/** Stand-in for Blaze3D's GpuBuffer: a buffer held in memory, mapped as a view of its bytes. */

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GpuBuffer {
	private final String label;
	private final int usage;
	private final ByteBuffer data;

	public GpuBuffer(String label, int usage, int size) {
		this.label = label;
		this.usage = usage;
		this.data = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}

	public int size() {
		return data.capacity();
	}

	public int usage() {
		return usage;
	}

	/** The whole buffer, for reading and writing. */
	public GpuBufferSlice.MappedView map(boolean read, boolean write) {
		return slice().map();
	}

	public GpuBufferSlice slice() {
		return new GpuBufferSlice(this, 0, size());
	}

	ByteBuffer bytes() {
		return data;
	}

	@Override
	public String toString() {
		return label;
	}
}
