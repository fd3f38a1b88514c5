package com.mojang.blaze3d.systems;

/**
 * Stand-in for Blaze3D's RenderPass: keeps what is bound; a draw draws nothing, and is printed as
 * `draw <pipeline> into <target> <w>x<h>`.
 */

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.HashMap;
import java.util.Map;

import standin.Report;

public class RenderPass implements AutoCloseable {
	private final String label;
	private final GpuTextureView target;
	private RenderPipeline pipeline;
	private final Map<String, Object> bound = new HashMap<>();
	private boolean closed;

	RenderPass(String label, GpuTextureView target) {
		this.label = label;
		this.target = target;
	}

	public void setPipeline(RenderPipeline pipeline) {
		this.pipeline = pipeline;
	}

	public void setUniform(String name, GpuBuffer buffer) {
		bound.put(name, buffer);
	}

	public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) {
		bound.put(name, texture);
	}

	public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
		if (closed || pipeline == null)
			throw new IllegalStateException("Draw in render pass " + label + " without an open pass and pipeline");
		Report.line("draw " + pipeline + " into " + target + " " + target.getWidth(0) + "x" + target.getHeight(0));
	}

	@Override
	public void close() {
		closed = true;
	}

	@Override
	public String toString() {
		return label + " -> " + target;
	}
}
