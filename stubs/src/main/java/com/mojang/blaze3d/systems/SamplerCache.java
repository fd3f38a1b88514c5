package com.mojang.blaze3d.systems;

/** Stand-in for Blaze3D's SamplerCache: one sampler per filter mode. */

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.EnumMap;
import java.util.Map;

public class SamplerCache {
	private final Map<FilterMode, GpuSampler> clamped = new EnumMap<>(FilterMode.class);

	public GpuSampler getClampToEdge(FilterMode filter) {
		return clamped.computeIfAbsent(filter, f -> new GpuSampler(f, true));
	}
}
