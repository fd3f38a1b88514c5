package net.minecraft.client.renderer.item;

/** Stand-in for Minecraft's ItemModelResolver: fills an item render state from a stack. */

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
	public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext,
			Level level, LivingEntity owner, int seed) {
		// Level, owner and seed go unused here, unlike Minecraft's.
		state.clear();
		if (!stack.isEmpty())
			state.set(stack, displayContext, stack.getItem() instanceof BlockItem);
	}
}
