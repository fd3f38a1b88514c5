package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Stand-in for Minecraft's DispenserScreen: a vanilla container's screen, drawn as any container screen here. */
public class DispenserScreen extends AbstractContainerScreen<AbstractContainerMenu> {
	public DispenserScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}
}
