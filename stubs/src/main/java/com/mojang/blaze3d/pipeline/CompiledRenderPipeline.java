package com.mojang.blaze3d.pipeline;

/** Stand-in for Blaze3D's CompiledRenderPipeline: whether a pipeline's shaders could be had. */

public record CompiledRenderPipeline(RenderPipeline pipeline, boolean isValid) {
}
