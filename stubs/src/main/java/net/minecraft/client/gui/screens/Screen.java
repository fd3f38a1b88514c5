package net.minecraft.client.gui.screens;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Screen: a titled screen over the game with its size, initialized with
 * Fabric's screen events around init(), drawn (background, then the after-background event) and
 * fed input; escape closes it.
 */
public abstract class Screen {
	protected final Component title;
	public int width;
	public int height;
	protected Minecraft minecraft;
	protected Font font;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	public Font getFont() {
		return font;
	}

	/** Sets the size and (re)builds the screen: the screen's own events are dropped, then BEFORE_INIT, init(), AFTER_INIT. */
	public final void init(int width, int height) {
		this.minecraft = Minecraft.getInstance();
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		ScreenEvents.standin$clear(this);
		ScreenEvents.BEFORE_INIT.invoker().beforeInit(minecraft, this, width, height);
		init();
		ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
	}

	protected void init() {
	}

	/** One client tick of the open screen, then its after-tick event. */
	public void tick() {
	}

	/** Runs tick() and the screen's after-tick event (the client tick calls this). */
	public final void standin$tick() {
		tick();
		ScreenEvents.afterTick(this).invoker().afterTick(this);
	}

	/** Draws the screen: its background, then the after-background event. */
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		extractBackground(graphics, mouseX, mouseY, partialTick);
		ScreenEvents.afterBackground(this).invoker().afterBackground(this, graphics, mouseX, mouseY, partialTick);
	}

	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		return false;
	}

	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		return false;
	}

	public boolean keyPressed(KeyEvent event) {
		if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
			onClose();
			return true;
		}
		return false;
	}

	public boolean charTyped(CharacterEvent event) {
		return false;
	}

	/** Closes this screen (the game goes back to no screen). */
	public void onClose() {
		Minecraft.getInstance().setScreen(null);
	}

	/** Called once the screen is closed or replaced. */
	public void removed() {
	}

	/** A screen's name for reports: its class's simple name and its title. */
	public static String standin$name(Screen screen) {
		String name = screen.getClass().getSimpleName();
		if (name.isEmpty())
			name = screen.getClass().getName();
		return name + " \"" + screen.getTitle().getString() + "\"";
	}
}
