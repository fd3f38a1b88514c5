package net.minecraft.client.renderer;

/** Stand-in for Minecraft's MappableRingBuffer: a few buffers of one size, used in turn. */

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.function.Supplier;

public class MappableRingBuffer implements AutoCloseable {
	private static final int BUFFER_COUNT = 3;
	private final GpuBuffer[] buffers = new GpuBuffer[BUFFER_COUNT];
	private int current;

	public MappableRingBuffer(Supplier<String> label, int usage, int size) {
		for (int i = 0; i < BUFFER_COUNT; i++)
			buffers[i] = new GpuBuffer(label.get() + " #" + i, usage, size);
	}

	public GpuBuffer currentBuffer() {
		return buffers[current];
	}

	public void rotate() {
		current = (current + 1) % BUFFER_COUNT;
	}

	/**
	 * Closes nothing in this stub, unlike Minecraft's, which closes its buffers.
	 */
	@Override
	public void close() {
	}
}
