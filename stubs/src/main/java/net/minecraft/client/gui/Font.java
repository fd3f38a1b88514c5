package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.util.FormattedCharSequence;

/**
 * Stand-in for Minecraft's Font: text measured at 6 pixels a character (9 a line) and drawn
 * plainly, one character a cell, with the JDK's own small font (or a box a character when the JDK
 * has no font to draw with).
 */
public class Font {
	public final int lineHeight = 9;
	private static final int CELL = 6;

	public int width(String text) {
		return text.codePointCount(0, text.length()) * CELL;
	}

	public int width(FormattedCharSequence text) {
		return width(plain(text));
	}

	/** The characters of a formatted sequence, styles dropped. */
	public static String plain(FormattedCharSequence text) {
		StringBuilder out = new StringBuilder();
		text.accept((pos, style, codepoint) -> {
			out.appendCodePoint(codepoint);
			return true;
		});
		return out.toString();
	}

	/** Draws the text's pixels at (x, y) through the extractor, so that its pose and scissor apply. */
	void standin$draw(GuiGraphicsExtractor g, String text, int x, int y, int argb) {
		int w = width(text);
		if (w == 0)
			return;
		BufferedImage glyphs = new BufferedImage(w, lineHeight, BufferedImage.TYPE_INT_ARGB);
		boolean drawn = false;
		try {
			Graphics2D g2 = glyphs.createGraphics();
			g2.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8));
			g2.setColor(java.awt.Color.WHITE);
			int i = 0;
			for (int cp : text.codePoints().toArray())
				g2.drawString(new String(Character.toChars(cp)), CELL * i++, 7);
			g2.dispose();
			drawn = true;
		} catch (Throwable noFont) {
			// No font: each character becomes a box below.
		}
		int i = 0;
		for (int cp : text.codePoints().toArray()) {
			for (int py = 0; py < lineHeight; py++)
				for (int px = 0; px < CELL; px++) {
					boolean on = drawn ? (glyphs.getRGB(CELL * i + px, py) >>> 24) > 127
							: !Character.isWhitespace(cp) && px < CELL - 1 && py > 0 && py < 8;
					if (on)
						g.fill(x + CELL * i + px, y + py, x + CELL * i + px + 1, y + py + 1, argb);
				}
			i++;
		}
	}
}
