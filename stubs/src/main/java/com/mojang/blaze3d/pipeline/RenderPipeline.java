package com.mojang.blaze3d.pipeline;

/**
 * Stand-in for Blaze3D's RenderPipeline: a named set of shaders and bind group layouts. Snippets
 * are partial pipelines a builder starts from; what the builder is given later wins.
 */

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
	private final Identifier location;
	private final String vertexShader;
	private final Identifier fragmentShader;
	private final List<BindGroupLayout> bindGroupLayouts;

	private RenderPipeline(Identifier location, String vertexShader, Identifier fragmentShader,
			List<BindGroupLayout> bindGroupLayouts) {
		this.location = location;
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
		this.bindGroupLayouts = bindGroupLayouts;
	}

	public Identifier getLocation() {
		return location;
	}

	public String getVertexShader() {
		return vertexShader;
	}

	public Identifier getFragmentShader() {
		return fragmentShader;
	}

	public List<BindGroupLayout> getBindGroupLayouts() {
		return bindGroupLayouts;
	}

	@Override
	public String toString() {
		return String.valueOf(location);
	}

	/** Part of a pipeline: any of its values may be null (unset). */
	public record Snippet(Identifier location, String vertexShader, Identifier fragmentShader,
			List<BindGroupLayout> bindGroupLayouts) {
	}

	public static Builder builder(Snippet... snippets) {
		Builder builder = new Builder();
		for (Snippet s : snippets) {
			if (s.location() != null)
				builder.location = s.location();
			if (s.vertexShader() != null)
				builder.vertexShader = s.vertexShader();
			if (s.fragmentShader() != null)
				builder.fragmentShader = s.fragmentShader();
			builder.layouts.addAll(s.bindGroupLayouts());
		}
		return builder;
	}

	public static final class Builder {
		private Identifier location;
		private String vertexShader;
		private Identifier fragmentShader;
		private final List<BindGroupLayout> layouts = new ArrayList<>();

		public Builder withLocation(Identifier location) {
			this.location = location;
			return this;
		}

		public Builder withVertexShader(String shader) {
			this.vertexShader = shader;
			return this;
		}

		public Builder withFragmentShader(Identifier shader) {
			this.fragmentShader = shader;
			return this;
		}

		public Builder withBindGroupLayout(BindGroupLayout layout) {
			layouts.add(layout);
			return this;
		}

		public Snippet buildSnippet() {
			return new Snippet(location, vertexShader, fragmentShader, List.copyOf(layouts));
		}

		public RenderPipeline build() {
			if (location == null)
				throw new IllegalStateException("A render pipeline needs a location");
			// This stub builds a pipeline whose vertex or fragment shader is still null, and it
			// asks for no vertex format or draw mode; Minecraft's own builder throws
			// IllegalStateException when any of these is missing.
			return new RenderPipeline(location, vertexShader, fragmentShader, List.copyOf(layouts));
		}
	}
}
