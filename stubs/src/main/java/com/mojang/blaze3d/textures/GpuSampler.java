package com.mojang.blaze3d.textures;

/** Stand-in for Blaze3D's GpuSampler: a sampler known by its filter (nothing is sampled here). */

public record GpuSampler(FilterMode filter, boolean clampToEdge) {
}
