package net.minecraft.client.renderer.rendertype;

/** Stand-in for Minecraft's RenderType: how geometry is drawn, named with its texture. */

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
