package net.minecraft.world.phys.shapes;

/** Stand-in for Minecraft's CollisionContext: who a block shape is asked for (an entity, or no one). */

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
	/** The entity asking, or null. */
	Entity getEntity();

	static CollisionContext empty() {
		return () -> null;
	}

	static CollisionContext of(Entity entity) {
		return () -> entity;
	}
}
