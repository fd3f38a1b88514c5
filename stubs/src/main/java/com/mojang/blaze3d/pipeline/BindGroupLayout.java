package com.mojang.blaze3d.pipeline;

/** Stand-in for Blaze3D's BindGroupLayout: the named samplers and uniforms a pipeline binds. */

import com.mojang.blaze3d.shaders.UniformType;

import java.util.ArrayList;
import java.util.List;

public record BindGroupLayout(List<String> samplers, List<Uniform> uniforms) {
	public record Uniform(String name, UniformType type) {
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private final List<String> samplers = new ArrayList<>();
		private final List<Uniform> uniforms = new ArrayList<>();

		public Builder withSampler(String name) {
			samplers.add(name);
			return this;
		}

		public Builder withUniform(String name, UniformType type) {
			uniforms.add(new Uniform(name, type));
			return this;
		}

		public BindGroupLayout build() {
			return new BindGroupLayout(List.copyOf(samplers), List.copyOf(uniforms));
		}
	}
}
