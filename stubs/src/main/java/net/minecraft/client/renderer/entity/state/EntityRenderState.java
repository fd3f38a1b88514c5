package net.minecraft.client.renderer.entity.state;

/** Stand-in for Minecraft's EntityRenderState: what a frame reads of an entity, copied at extract. */

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
	public EntityType<?> entityType;
	public double x;
	public double y;
	public double z;
	public float ageInTicks;
	public float boundingBoxWidth;
	public float boundingBoxHeight;
	public boolean isPassenger;
	public int lightCoords = 15 << 20;
	public Component nameTag;
}
