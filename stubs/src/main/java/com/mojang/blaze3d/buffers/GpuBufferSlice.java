package com.mojang.blaze3d.buffers;

/** Stand-in for Blaze3D's GpuBufferSlice: a range of a buffer, mapped as a plain ByteBuffer view. */

import java.nio.ByteBuffer;

public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
	public MappedView map() {
		ByteBuffer all = buffer.bytes().duplicate().order(buffer.bytes().order());
		return new MappedView(all.position(offset).limit(offset + length).slice().order(all.order()));
	}

	/** The mapped bytes while open; closing unmaps (nothing to do here). */
	public record MappedView(ByteBuffer data) implements AutoCloseable {
		@Override
		public void close() {
		}
	}
}
