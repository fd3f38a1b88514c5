package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Stand-in for Minecraft's ArmorSlot: an armour slot of a menu, holding one item, that takes only
 * an item worn in its equipment slot, and only when the owner can use that slot (canUseSlot).
 */
public class ArmorSlot extends Slot {
	private final LivingEntity owner;
	private final EquipmentSlot slot;

	public ArmorSlot(Container container, LivingEntity owner, EquipmentSlot slot, int index, int x, int y) {
		super(container, index, x, y);
		this.owner = owner;
		this.slot = slot;
	}

	@Override
	public int getMaxStackSize() {
		return 1;
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
		return equippable != null && equippable.slot() == slot && owner.canUseSlot(slot);
	}
}
