package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's InventoryMenu, the player's own menu: 0 crafting result, 1-4 crafting
 * grid, 5-8 armour (head to feet), 9-35 main, 36-44 hotbar, 45 offhand.
 */
public class InventoryMenu extends AbstractContainerMenu {
	public static final int CONTAINER_ID = 0;
	public static final int RESULT_SLOT = 0;
	public static final int CRAFT_SLOT_START = 1;
	public static final int CRAFT_SLOT_END = 5;
	public static final int ARMOR_SLOT_START = 5;
	public static final int ARMOR_SLOT_END = 9;
	public static final int INV_SLOT_START = 9;
	public static final int INV_SLOT_END = 36;
	public static final int USE_ROW_SLOT_START = 36;
	public static final int USE_ROW_SLOT_END = 45;
	public static final int SHIELD_SLOT = 45;

	public final boolean active;
	private final Player owner;
	private final Container craftSlots = new SimpleContainer(4);
	private final Container resultSlots = new SimpleContainer(1);

	public InventoryMenu(Inventory inventory, boolean active, Player owner) {
		super(null, CONTAINER_ID);
		this.active = active;
		this.owner = owner;
		// Unlike Minecraft's crafting result slot, nothing is ever crafted into this one, and
		// taking from it uses up no ingredients.
		addSlot(new Slot(resultSlots, 0, 154, 28) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}
		});
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 2; col++) {
				addSlot(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
			}
		}
		EquipmentSlot[] armor = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
		for (int i = 0; i < 4; i++) {
			// Inventory slot 39 is the head, 36 the feet.
			addSlot(new ArmorSlot(inventory, owner, armor[i], 39 - i, 8, 8 + i * 18));
		}
		addStandardInventorySlots(inventory, 8, 84);
		addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
	}

	/** The 2×2 crafting grid. */
	public Container getCraftSlots() {
		return craftSlots;
	}

	/** Crafting, armour and offhand go to the main grid and hotbar; main and hotbar swap with each other. */
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack stack = slot.getItem();
		ItemStack before = stack.copy();
		boolean moved;
		// Unlike Minecraft, a stack from the result slot fills the main grid first instead of the
		// hotbar from its end, and armour or offhand gear never moves into those slots.
		if (index < INV_SLOT_START || index == SHIELD_SLOT) {
			moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
		} else if (index < INV_SLOT_END) {
			moved = moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
		} else {
			moved = moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
		}
		if (!moved) {
			return ItemStack.EMPTY;
		}
		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		return before;
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}
}
