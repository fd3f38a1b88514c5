package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's RenderPipelines: the pipelines and snippets the project names (descriptions only). */
public class RenderPipelines {
	public static final RenderPipeline.Snippet POST_PROCESSING_SNIPPET = RenderPipeline.builder().buildSnippet();
	public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder()
			.withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured")).build();
}
