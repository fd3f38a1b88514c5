package com.mojang.blaze3d.systems;

/**
 * Stand-in for Blaze3D's RenderPass: keeps what is bound; a draw draws nothing, and is printed as
 * `draw <pipeline> into <target> <w>x<h>`, then, for each uniform buffer bound, its name and the
 * values it holds by the names of its fields in the fragment shader's uniform block
 * (`, <uniform> <field> v v v v ...`; the buffer's floats under its own name if the block is not
 * found).
 */

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

import standin.Report;

public class RenderPass implements AutoCloseable {
	private final String label;
	private final GpuTextureView target;
	private RenderPipeline pipeline;
	/** A uniform block's field types: how many floats each holds and the floats it is aligned to (std140). */
	private static final Map<String, int[]> FIELDS = Map.of("float", new int[] { 1, 1 }, "vec2", new int[] { 2, 2 },
			"vec3", new int[] { 3, 4 }, "vec4", new int[] { 4, 4 }, "mat4", new int[] { 16, 4 });
	private final Map<String, Object> bound = new LinkedHashMap<>();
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
		StringBuilder line = new StringBuilder("draw " + pipeline + " into " + target + " " + target.getWidth(0) + "x"
				+ target.getHeight(0));
		for (Map.Entry<String, Object> e : bound.entrySet())
			if (e.getValue() instanceof GpuBuffer buffer)
				uniform(line, e.getKey(), buffer);
		Report.line(line.toString());
	}

	/** Appends a bound uniform buffer's values, field by field of the shader's block of that name. */
	private void uniform(StringBuilder line, String name, GpuBuffer buffer) {
		ByteBuffer data = buffer.map(true, false).data();
		line.append(", ").append(name);
		Matcher block = Pattern.compile("uniform\\s+" + name + "\\s*\\{([^}]*)}").matcher(fragmentShader());
		Matcher field = Pattern.compile("(\\w+)\\s+(\\w+)\\s*;").matcher(block.find() ? block.group(1) : "");
		int at = 0;
		while (field.find() && FIELDS.containsKey(field.group(1))) {
			int[] size = FIELDS.get(field.group(1));
			at = (at + size[1] - 1) / size[1] * size[1];
			line.append(' ').append(field.group(2));
			for (int i = 0; i < size[0]; i++, at++)
				line.append(' ').append(data.getFloat(at * 4));
		}
		if (at == 0)
			for (; at < data.capacity() / 4; at++)
				line.append(' ').append(data.getFloat(at * 4));
	}

	/** The pipeline's fragment shader source from the class path, line comments left out ("" if none). */
	private String fragmentShader() {
		Identifier shader = pipeline.getFragmentShader();
		if (shader == null)
			return "";
		try (InputStream in = RenderPass.class.getClassLoader().getResourceAsStream(
				"assets/" + shader.getNamespace() + "/shaders/" + shader.getPath() + ".fsh")) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("//[^\\n]*", "");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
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
