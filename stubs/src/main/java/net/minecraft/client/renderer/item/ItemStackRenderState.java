/*
 * outlineColor is ignored here, while the game uses it to outline the item.
 */
package net.minecraft.client.renderer.item;

/**
 * Stand-in for Minecraft's ItemStackRenderState: the resolved item to draw. It is submitted as one
 * flat quad of the item's texture (item models are not rebuilt here).
 */

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
	private ItemStack stack = ItemStack.EMPTY;
	private ItemDisplayContext displayContext = ItemDisplayContext.NONE;
	private boolean blockLight;

	void set(ItemStack stack, ItemDisplayContext displayContext, boolean blockLight) {
		this.stack = stack;
		this.displayContext = displayContext;
		this.blockLight = blockLight;
	}

	public void clear() {
		set(ItemStack.EMPTY, ItemDisplayContext.NONE, false);
	}

	public boolean isEmpty() {
		return stack.isEmpty();
	}

	/** True for items lit like blocks: the block items. */
	public boolean usesBlockLight() {
		return blockLight;
	}

	public ItemDisplayContext displayContext() {
		return displayContext;
	}

	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
		if (isEmpty())
			return;
		// The texture comes from the registry key, so minecraft:apple draws
		// minecraft:textures/item/apple.png, where the game would use the item's model.
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		Identifier texture = Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png");
		collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(texture), (pose, vc) -> {
			vc.addVertex(pose, -0.5f, -0.5f, 0f).setColor(255, 255, 255, 255).setUv(0f, 1f).setOverlay(overlay).setLight(light).setNormal(0f, 0f, 1f);
			vc.addVertex(pose, 0.5f, -0.5f, 0f).setColor(255, 255, 255, 255).setUv(1f, 1f).setOverlay(overlay).setLight(light).setNormal(0f, 0f, 1f);
			vc.addVertex(pose, 0.5f, 0.5f, 0f).setColor(255, 255, 255, 255).setUv(1f, 0f).setOverlay(overlay).setLight(light).setNormal(0f, 0f, 1f);
			vc.addVertex(pose, -0.5f, 0.5f, 0f).setColor(255, 255, 255, 255).setUv(0f, 0f).setOverlay(overlay).setLight(light).setNormal(0f, 0f, 1f);
		});
	}
}
