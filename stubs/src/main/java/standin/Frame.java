package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * The stand-in host's frame: first the level (standin.ClientRender, through the game renderer),
 * its geometry dropped; then every HUD element in registry order and the open screen (with the
 * mouse where the last click was), composed into one GUI-sized image.
 */
public final class Frame {
	/** Where the mouse is, in GUI coordinates (the start sets it on each click). */
	public static int mouseX = -1, mouseY = -1;

	private Frame() {
	}

	/** Composes one frame. */
	public static GuiGraphicsExtractor draw() {
		Minecraft mc = Minecraft.getInstance();
		GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.getWindow().getGuiScaledWidth(),
				mc.getWindow().getGuiScaledHeight());
		DeltaTracker delta = mc.getDeltaTracker();
		float partialTick = delta.getGameTimeDeltaPartialTick(false);
		ClientRender.frame(delta);
		for (HudElementRegistry.Entry e : HudElementRegistry.standin$elements())
			e.element().extractRenderState(g, delta);
		Screen screen = mc.gui.screen();
		if (screen != null)
			screen.extractRenderState(g, mouseX, mouseY, partialTick);
		g.standin$endFrame();
		return g;
	}

	/** Draws one frame and writes it as a PNG; prints `shot <file> <w>x<h>`. */
	public static void shot(Path file) {
		GuiGraphicsExtractor g = draw();
		try {
			Path parent = file.toAbsolutePath().getParent();
			if (parent != null)
				Files.createDirectories(parent);
			ImageIO.write(g.standin$image(), "png", file.toFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Report.line("shot " + file + " " + g.guiWidth() + "x" + g.guiHeight());
	}
}
