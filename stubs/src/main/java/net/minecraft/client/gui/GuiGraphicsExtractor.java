package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's GuiGraphicsExtractor: composes one GUI frame into an ARGB image. Fills
 * and texture blits (the pixels of the textures the TextureManager holds) go through the pose's
 * translate and scale and the scissor; text is drawn plainly by Font; items by their sprite in
 * the items atlas.
 */
public class GuiGraphicsExtractor {
	private final BufferedImage image;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final Deque<int[]> scissors = new ArrayDeque<>();
	private Runnable tooltip;

	public GuiGraphicsExtractor(int width, int height) {
		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	/** The frame composed so far. */
	public BufferedImage standin$image() {
		return image;
	}

	public int guiWidth() {
		return image.getWidth();
	}

	public int guiHeight() {
		return image.getHeight();
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	/** Clips what follows to the rectangle (in the pose's coordinates), within any clip already set. */
	public void enableScissor(int x0, int y0, int x1, int y1) {
		Vector2f a = pose.transformPosition(x0, y0, new Vector2f());
		Vector2f b = pose.transformPosition(x1, y1, new Vector2f());
		int[] r = { Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), Math.round(Math.max(a.x, b.x)),
				Math.round(Math.max(a.y, b.y)) };
		int[] outer = scissors.peek();
		if (outer != null)
			r = new int[] { Math.max(r[0], outer[0]), Math.max(r[1], outer[1]), Math.min(r[2], outer[2]),
					Math.min(r[3], outer[3]) };
		scissors.push(r);
	}

	public void disableScissor() {
		scissors.pop();
	}

	/** A solid rectangle from (x0, y0) to (x1, y1), blended by the colour's alpha. */
	public void fill(int x0, int y0, int x1, int y1, int argb) {
		Vector2f a = pose.transformPosition(Math.min(x0, x1), Math.min(y0, y1), new Vector2f());
		Vector2f b = pose.transformPosition(Math.max(x0, x1), Math.max(y0, y1), new Vector2f());
		int px0 = Math.round(Math.min(a.x, b.x)), py0 = Math.round(Math.min(a.y, b.y));
		int px1 = Math.round(Math.max(a.x, b.x)), py1 = Math.round(Math.max(a.y, b.y));
		for (int y = py0; y < py1; y++)
			for (int x = px0; x < px1; x++)
				plot(x, y, argb);
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
			int textureWidth, int textureHeight) {
		blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, -1);
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
			int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		blit(pipeline, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight, -1);
	}

	/**
	 * Draws the region (u, v, regionWidth x regionHeight) of a texture of the given size stretched
	 * over (x, y, width x height), each texel multiplied by the colour. A texture the
	 * TextureManager does not hold is left blank.
	 */
	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
			int regionWidth, int regionHeight, int textureWidth, int textureHeight, int argb) {
		NativeImage pixels = pixels(texture);
		if (pixels == null || width <= 0 || height <= 0)
			return;
		quad(pixels, x, y, width, height, u / textureWidth, v / textureHeight, (u + regionWidth) / textureWidth,
				(v + regionHeight) / textureHeight, argb);
	}

	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		blitSprite(pipeline, sprite, x, y, width, height, -1);
	}

	/** A GUI sprite (the texture textures/gui/sprites/<path>.png) drawn whole over the rectangle. */
	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int argb) {
		NativeImage pixels = pixels(spriteTexture(sprite));
		if (pixels != null)
			quad(pixels, x, y, width, height, 0, 0, 1, 1, argb);
	}

	/** The part (u, v, width x height) of a GUI sprite of size textureWidth x textureHeight, drawn at (x, y). */
	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int textureWidth, int textureHeight, int u, int v,
			int x, int y, int width, int height) {
		NativeImage pixels = pixels(spriteTexture(sprite));
		if (pixels != null)
			quad(pixels, x, y, width, height, (float) u / textureWidth, (float) v / textureHeight,
					(float) (u + width) / textureWidth, (float) (v + height) / textureHeight, -1);
	}

	public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
		if (shadow)
			font.standin$draw(this, text, x + 1, y + 1, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
		font.standin$draw(this, text, x, y, argb);
	}

	public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
		text(font, text.getString(), x, y, argb, shadow);
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
		text(font, Font.plain(text), x, y, argb, shadow);
	}

	/**
	 * An item's icon in the 16 x 16 square at (x, y): the items atlas's sprite <ns>:item/<path>
	 * for the item's id, fitted whole; an item without one (the game's own) is left blank.
	 */
	public void item(ItemStack stack, int x, int y) {
		TextureAtlas items = standin.Atlases.get("items");
		if (stack.isEmpty() || items == null)
			return;
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		TextureAtlasSprite sprite = items.getSprite(Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()));
		if (sprite == null)
			return;
		NativeImage pixels = sprite.contents().image();
		float fit = 16.0F / Math.max(pixels.getWidth(), pixels.getHeight());
		int w = Math.max(1, Math.round(pixels.getWidth() * fit)), h = Math.max(1, Math.round(pixels.getHeight() * fit));
		quad(pixels, x + (16 - w) / 2, y + (16 - h) / 2, w, h, 0, 0, 1, 1, -1);
	}

	public void item(LivingEntity entity, ItemStack stack, int x, int y, int seed) {
		item(stack, x, y);
	}

	/** An item's count (or the given text) at its slot's bottom right corner. */
	public void itemDecorations(Font font, ItemStack stack, int x, int y, String text) {
		if (stack.isEmpty())
			return;
		String count = text != null && !text.isEmpty() ? text : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
		if (count != null)
			text(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF, true);
	}

	/** The item's name as a tooltip at the mouse, drawn when the frame ends. */
	public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
		if (stack.isEmpty())
			return;
		List<ClientTextTooltip> lines = List.of(new ClientTextTooltip(FormattedCharSequence.forward(
				stack.getHoverName().getString(), net.minecraft.network.chat.Style.EMPTY)));
		tooltip = () -> {
			int w = 0, h = 0;
			for (ClientTextTooltip line : lines) {
				w = Math.max(w, line.getWidth(font));
				h += line.getHeight(font);
			}
			int tx = x + 12, ty = y - 12;
			fill(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0xF0100010);
			for (ClientTextTooltip line : lines) {
				line.extractText(this, font, tx, ty);
				ty += line.getHeight(font);
			}
		};
	}

	/** Draws the tooltip set during this frame, over everything else. */
	public void standin$endFrame() {
		if (tooltip != null) {
			Runnable t = tooltip;
			tooltip = null;
			pose.pushMatrix().identity();
			t.run();
			pose.popMatrix();
		}
	}

	/** Blends one pixel (in image coordinates) into the frame, inside the scissor. */
	void plot(int x, int y, int argb) {
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight())
			return;
		int[] s = scissors.peek();
		if (s != null && (x < s[0] || y < s[1] || x >= s[2] || y >= s[3]))
			return;
		int a = argb >>> 24;
		if (a == 0)
			return;
		if (a == 255) {
			image.setRGB(x, y, argb);
			return;
		}
		int dst = image.getRGB(x, y);
		int da = dst >>> 24;
		int outA = a + da * (255 - a) / 255;
		int r = blend(argb >> 16, dst >> 16, a, da, outA), g = blend(argb >> 8, dst >> 8, a, da, outA),
				b = blend(argb, dst, a, da, outA);
		image.setRGB(x, y, outA << 24 | r << 16 | g << 8 | b);
	}

	private static int blend(int src, int dst, int a, int da, int outA) {
		if (outA == 0)
			return 0;
		return ((src & 0xFF) * a + (dst & 0xFF) * da * (255 - a) / 255) / outA;
	}

	/** Samples the texture's (u0, v0)-(u1, v1) part (0..1) over the rectangle through the pose. */
	private void quad(NativeImage pixels, int x, int y, int width, int height, float u0, float v0, float u1, float v1,
			int argb) {
		Vector2f a = pose.transformPosition(x, y, new Vector2f());
		Vector2f b = pose.transformPosition(x + width, y + height, new Vector2f());
		int px0 = Math.round(Math.min(a.x, b.x)), py0 = Math.round(Math.min(a.y, b.y));
		int px1 = Math.round(Math.max(a.x, b.x)), py1 = Math.round(Math.max(a.y, b.y));
		for (int py = py0; py < py1; py++)
			for (int px = px0; px < px1; px++) {
				float fx = (px + 0.5f - a.x) / (b.x - a.x), fy = (py + 0.5f - a.y) / (b.y - a.y);
				int tx = (int) Math.floor((u0 + (u1 - u0) * fx) * pixels.getWidth());
				int ty = (int) Math.floor((v0 + (v1 - v0) * fy) * pixels.getHeight());
				if (tx < 0 || ty < 0 || tx >= pixels.getWidth() || ty >= pixels.getHeight())
					continue;
				plot(px, py, tint(pixels.getPixel(tx, ty), argb));
			}
	}

	private static int tint(int texel, int argb) {
		if (argb == -1)
			return texel;
		int a = (texel >>> 24) * (argb >>> 24) / 255;
		int r = ((texel >> 16) & 0xFF) * ((argb >> 16) & 0xFF) / 255;
		int g = ((texel >> 8) & 0xFF) * ((argb >> 8) & 0xFF) / 255;
		int b = (texel & 0xFF) * (argb & 0xFF) / 255;
		return a << 24 | r << 16 | g << 8 | b;
	}

	private static Identifier spriteTexture(Identifier sprite) {
		return Identifier.fromNamespaceAndPath(sprite.getNamespace(), "textures/gui/sprites/" + sprite.getPath() + ".png");
	}

	private static NativeImage pixels(Identifier texture) {
		Minecraft mc = Minecraft.getInstance();
		AbstractTexture t = mc == null ? null : mc.getTextureManager().getTexture(texture);
		return t == null ? null : t.standin$pixels();
	}
}
