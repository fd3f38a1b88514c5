package net.minecraft.world.item.equipment;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Equippable component: the equipment slot an item is worn in (armour). */
public record Equippable(EquipmentSlot slot) {
	/**
	 * Puts the stack in the hand on, in its slot, when the player can use that slot; what was worn
	 * there goes to the hand. Nothing happens when the slot can't be used or holds the same already.
	 */
	public InteractionResult swapWithEquipmentSlot(ItemStack stack, Player player, InteractionHand hand) {
		if (!player.canUseSlot(slot))
			return InteractionResult.PASS;
		ItemStack worn = player.getItemBySlot(slot);
		if (ItemStack.isSameItemSameComponents(stack, worn))
			return InteractionResult.FAIL;
		player.setItemSlot(slot, stack);
		player.setItemInHand(hand, worn);
		return InteractionResult.SUCCESS;
	}
}
