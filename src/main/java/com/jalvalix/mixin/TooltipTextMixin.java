package com.jalvalix.mixin;

import com.jalvalix.client.MarineClient;
import com.jalvalix.client.MarineScreenPaint;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws plain, unstyled tooltip lines in the Doom STCFN font while Doom screens are on, in a
 * colour ramp picked from the line's first colour. Lines the font cannot set, or that carry
 * bold, italic, underline, strikethrough or obfuscation, keep the vanilla font.
 */
@Mixin(ClientTextTooltip.class)
public abstract class TooltipTextMixin {
	/** Height of one STCFN tooltip line. */
	private static final int STCFN_LINE = 9;

	@Shadow @Final private FormattedCharSequence text;

	/** Resolved once per tooltip line, on first use. */
	@Unique private boolean jalvalix$resolved;
	/**
	 * Whether this line is drawn in STCFN; meaningful only once resolved.
	 */
	@Unique private boolean jalvalix$settable;
	/**
	 * The line's code points with all styling dropped, and the name of the colour ramp they are
	 * painted in.
	 */
	@Unique private String jalvalix$plain;
	@Unique private String jalvalix$ramp;

	/**
	 * Width and height must make the same choice as drawing, or the tooltip box would be sized for
	 * the vanilla font.
	 */
	@Inject(method = "getWidth", at = @At("HEAD"), cancellable = true)
	private void jalvalix$stcfnWidth(Font font, CallbackInfoReturnable<Integer> cir) {
		if (jalvalix$stcfn()) {
			cir.setReturnValue(MarineScreenPaint.textWidth(this.jalvalix$plain));
		}
	}

	@Inject(method = "getHeight", at = @At("HEAD"), cancellable = true)
	private void jalvalix$stcfnHeight(Font font, CallbackInfoReturnable<Integer> cir) {
		if (jalvalix$stcfn()) {
			cir.setReturnValue(STCFN_LINE);
		}
	}

	@Inject(method = "extractText", at = @At("HEAD"), cancellable = true)
	private void jalvalix$stcfnText(GuiGraphicsExtractor graphics, Font font, int x, int y,
			CallbackInfo ci) {
		if (jalvalix$stcfn()) {
			// Cancelling keeps vanilla from drawing the line a second time.
			ci.cancel();
			new MarineScreenPaint(graphics, 0, 0).text(this.jalvalix$ramp, this.jalvalix$plain, x,
					y);
		}
	}

	@Unique
	private boolean jalvalix$stcfn() {
		// Checked on every call, ahead of the cache, so turning Doom screens off takes effect at
		// once without resolving again.
		if (!MarineClient.doomScreens() || !MarineScreenPaint.available()) {
			return false;
		}
		if (!this.jalvalix$resolved) {
			this.jalvalix$resolve();
		}
		return this.jalvalix$settable;
	}

	@Unique
	private void jalvalix$resolve() {
		// Set first, so a line is resolved at most once even when it turns out unsettable.
		this.jalvalix$resolved = true;
		var chars = new StringBuilder();
		// One-element arrays, because the lambda may only capture effectively final locals.
		var plainStyle = new boolean[] { true };
		var colour = new TextColor[1];
		this.text.accept((pos, style, codepoint) -> {
			chars.appendCodePoint(codepoint);
			if (style.isBold() || style.isItalic() || style.isUnderlined() || style.isStrikethrough()
					|| style.isObfuscated()) {
				plainStyle[0] = false;
			}
			// Takes the first code point that has a colour. A line with no colour at all keeps
			// null and gets the white ramp.
			if (colour[0] == null) {
				colour[0] = style.getColor();
			}
			return true;
		});
		this.jalvalix$plain = chars.toString();
		this.jalvalix$settable = plainStyle[0] && MarineScreenPaint.settable(this.jalvalix$plain);
		this.jalvalix$ramp = jalvalix$rampFor(colour[0]);
	}

	/**
	 * The ramp for a vanilla text colour, by exact value; any other colour gets the white ramp.
	 */
	@Unique
	private static String jalvalix$rampFor(TextColor colour) {
		if (colour == null) {
			return "white";
		}
		// Only the RGB bits are compared, so, for example, 0xFFFFFF falls to the default white
		// ramp.
		return switch (colour.getValue() & 0xFFFFFF) {
			case 0x000000 -> "dark";
			case 0xAA, 0x00AAAA -> "blue";
			case 0x5555FF, 0x55FFFF -> "blue";
			case 0x00AA00, 0x55FF55 -> "green";
			case 0xAAAAAA, 0x555555 -> "dim";
			case 0xAA0000, 0xFF5555 -> "red";
			case 0xAA00AA, 0xFF55FF, 0xFFAA00, 0xFFFF55 -> "gold";
			default -> "white";
		};
	}
}
