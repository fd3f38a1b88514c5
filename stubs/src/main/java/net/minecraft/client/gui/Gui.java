package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import standin.Report;

/** Stand-in for Minecraft's Gui: the HUD and the screen open over it (opened and closed here, with a report line). */
public class Gui {
	public final Hud hud = new Hud();
	private Screen screen;

	/** The open screen, or null. */
	public Screen screen() {
		return screen;
	}

	/**
	 * Closes the open screen (its removed()) and opens the given one (null for none), initialized
	 * at the window's GUI size; prints `screen close <name>` and `screen open <name>`. The
	 * client's Minecraft.setScreen (and setScreenAndShow) come here.
	 */
	public void setScreen(Screen next) {
		Screen old = screen;
		screen = null;
		if (old != null) {
			old.removed();
			Report.line("screen close " + Screen.standin$name(old));
		}
		screen = next;
		if (next != null) {
			Minecraft mc = Minecraft.getInstance();
			next.init(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
			Report.line("screen open " + Screen.standin$name(next));
		}
	}
}
