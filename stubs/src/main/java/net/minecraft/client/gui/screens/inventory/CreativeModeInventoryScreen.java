package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

/** Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory, always on its inventory tab here. */
public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
	public CreativeModeInventoryScreen(Player player) {
		super(player.inventoryMenu, player.getInventory(), Component.translatable("itemGroup.inventory"), 195, 136);
	}

	/** Whether the inventory tab is the one shown. */
	public boolean isInventoryOpen() {
		return true;
	}

	@Override
	protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
		super.slotClicked(slot, slotId, button, input);
	}
}
