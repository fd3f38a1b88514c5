package net.minecraft.client.renderer.entity;

/** Stand-in for Minecraft's EntityRendererProvider: makes an entity type's renderer. */

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	EntityRenderer<T, ?> create(Context context);

	/** What renderers are made with (nothing the stand-in's renderers need to reach). */
	class Context {
	}
}
