package net.minecraft.client.gui.screens.inventory;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's AbstractContainerScreen: a menu's screen, centred; draws its
 * background, its slots (highlight behind and in front of the hovered one), its labels, the
 * carried stack and the hovered item's tooltip, and sends clicks on slots to the menu through
 * the game mode.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
	protected int imageWidth;
	protected int imageHeight;
	protected int titleLabelX;
	protected int titleLabelY;
	protected int inventoryLabelX;
	protected int inventoryLabelY;
	protected final T menu;
	protected final Component playerInventoryTitle;
	protected int leftPos;
	protected int topPos;
	protected Slot hoveredSlot;

	protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
		this(menu, inventory, title, 176, 166);
	}

	protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
		super(title);
		this.menu = menu;
		this.playerInventoryTitle = Component.translatable("container.inventory");
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.titleLabelX = 8;
		this.titleLabelY = 6;
		this.inventoryLabelX = 8;
		this.inventoryLabelY = imageHeight - 94;
	}

	@Override
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	@Override
	public T getMenu() {
		return menu;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		graphics.pose().pushMatrix();
		graphics.pose().translate(leftPos, topPos);
		hoveredSlot = null;
		for (Slot slot : menu.slots)
			if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY))
				hoveredSlot = slot;
		extractSlotHighlightBack(graphics);
		for (Slot slot : menu.slots)
			if (slot.isActive())
				extractSlot(graphics, slot, mouseX, mouseY);
		extractSlotHighlightFront(graphics);
		extractLabels(graphics, mouseX, mouseY);
		ItemStack carried = menu.getCarried();
		if (!carried.isEmpty()) {
			graphics.item(carried, mouseX - leftPos - 8, mouseY - topPos - 8);
			graphics.itemDecorations(font, carried, mouseX - leftPos - 8, mouseY - topPos - 8, null);
		}
		graphics.pose().popMatrix();
		if (carried.isEmpty() && hoveredSlot != null && hoveredSlot.hasItem())
			graphics.setTooltipForNextFrame(font, hoveredSlot.getItem(), mouseX, mouseY);
	}

	/** The hovered slot's highlight behind its item. */
	protected void extractSlotHighlightBack(GuiGraphicsExtractor graphics) {
		if (hoveredSlot != null && hoveredSlot.isHighlightable())
			graphics.fill(hoveredSlot.x, hoveredSlot.y, hoveredSlot.x + 16, hoveredSlot.y + 16, 0x80FFFFFF);
	}

	/** The hovered slot's highlight over its item. */
	protected void extractSlotHighlightFront(GuiGraphicsExtractor graphics) {
		if (hoveredSlot != null && hoveredSlot.isHighlightable())
			graphics.fill(hoveredSlot.x, hoveredSlot.y, hoveredSlot.x + 16, hoveredSlot.y + 16, 0x40FFFFFF);
	}

	/** One slot's item and its count. */
	protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
		ItemStack stack = slot.getItem();
		if (stack.isEmpty())
			return;
		graphics.item(stack, slot.x, slot.y);
		graphics.itemDecorations(font, stack, slot.x, slot.y, null);
	}

	/** The title and the player inventory's title, in grey. */
	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
		graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
	}

	/** Whether the point is over the rectangle, given relative to the panel, with a pixel of margin. */
	protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
		double mx = mouseX - leftPos, my = mouseY - topPos;
		return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
	}

	/** A click on a slot (or outside the panel: slot null, id -999, dropping the carried stack), sent to the menu through the game mode. */
	protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
		if (slot != null)
			slotId = slot.index;
		minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, input, minecraft.player);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		Slot clicked = null;
		for (Slot slot : menu.slots)
			if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, event.x(), event.y()))
				clicked = slot;
		boolean outside = event.x() < leftPos || event.y() < topPos || event.x() >= leftPos + imageWidth
				|| event.y() >= topPos + imageHeight;
		if (clicked == null && !outside)
			return false;
		boolean shift = (event.buttonInfo().modifiers() & GLFW.GLFW_MOD_SHIFT) != 0;
		slotClicked(clicked, clicked == null ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : clicked.index,
				event.button(), clicked != null && shift ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
		return true;
	}

	/** Escape or the inventory key closes the screen; a number key swaps the hovered slot with that hotbar slot. */
	@Override
	public boolean keyPressed(KeyEvent event) {
		if (super.keyPressed(event))
			return true;
		if (minecraft.options.keyInventory.matches(event)) {
			onClose();
			return true;
		}
		if (hoveredSlot != null && event.key() >= GLFW.GLFW_KEY_1 && event.key() <= GLFW.GLFW_KEY_9) {
			slotClicked(hoveredSlot, hoveredSlot.index, event.key() - GLFW.GLFW_KEY_1, ContainerInput.SWAP);
			return true;
		}
		return false;
	}

	/** Closing the screen closes the menu (the player's closeContainer tells the server). */
	@Override
	public void onClose() {
		minecraft.player.closeContainer();
		super.onClose();
	}

	/** Nothing to undo here: the menu is closed by the player's closeContainer. */
	@Override
	public void removed() {
	}
}
