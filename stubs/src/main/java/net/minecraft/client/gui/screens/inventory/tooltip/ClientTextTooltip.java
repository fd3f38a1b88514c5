package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's ClientTextTooltip: one line of a tooltip, measured and drawn with the font. */
public class ClientTextTooltip {
	private final FormattedCharSequence text;

	public ClientTextTooltip(FormattedCharSequence text) {
		this.text = text;
	}

	public int getWidth(Font font) {
		return font.width(text);
	}

	public int getHeight(Font font) {
		return 10;
	}

	public void extractText(GuiGraphicsExtractor graphics, Font font, int x, int y) {
		graphics.text(font, text, x, y, -1, true);
	}
}
