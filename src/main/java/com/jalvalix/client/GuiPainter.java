package com.jalvalix.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** Paints a {@link StationLayout} with the WAD's GUI pieces, plus helpers
 * for container chrome cut from vanilla GUI textures. */
class GuiPainter implements StationLayout.Painter {

	private static final Identifier PANEL =
			Identifier.withDefaultNamespace("textures/gui/container/dispenser.png");
	static final Identifier SLOT =
			Identifier.withDefaultNamespace("textures/gui/container/crafting_table.png");

	protected final GuiGraphicsExtractor graphics;
	protected final int x;
	protected final int y;

	GuiPainter(GuiGraphicsExtractor graphics, int x, int y) {
		this.graphics = graphics;
		this.x = x;
		this.y = y;
	}

	@Override
	public void blit(String piece, int px, int py, int u, int v, int w, int h) {
		// A missing piece is skipped silently.
		DoomWad.Image image = DoomWad.gui().get(piece);
		if (image == null) {
			return;
		}
		// The texture size is the image's own size, so u and v are image pixels.
		graphics.blit(RenderPipelines.GUI_TEXTURED, DoomWad.guiTexture(piece),
				x + px, y + py, (float) u, (float) v, w, h, image.width(), image.height());
	}

	@Override
	public void item(String itemId, int px, int py) {
		// Items are not drawn by this painter.
	}

	/** A container's chrome: the panel's top part, 10-pixel strips down to
	 * {@code inventoryY}, then the panel's bottom part. */
	static void panel(GuiGraphicsExtractor g, int x, int y, int width, int inventoryY) {
		g.blit(RenderPipelines.GUI_TEXTURED, PANEL, x, y, 0f, 0f, width, 83, 256, 256);
		// Rows 72–81 of the panel are tiled from row 83 down to inventoryY − 1, and the last strip
		// is cut short. Example: inventoryY 110 gives strips of 10, 10 and 6 rows.
		for (int fill = 83; fill < inventoryY - 1; fill += 10) {
			g.blit(RenderPipelines.GUI_TEXTURED, PANEL, x, y + fill, 0f, 72f, width,
					Math.min(10, inventoryY - 1 - fill), 256, 256);
		}
		// The bottom part is drawn from texture row 83, so its top row overlaps the last pixel row
		// of the fill.
		g.blit(RenderPipelines.GUI_TEXTURED, PANEL, x, y + inventoryY - 1, 0f, 83f, width, 83, 256, 256);
	}

	/** A slot well: an 18x18 slot frame. */
	static void well(GuiGraphicsExtractor g, int x, int y) {
		g.blit(RenderPipelines.GUI_TEXTURED, SLOT, x, y, 29f, 16f, 18, 18, 256, 256);
	}
}
