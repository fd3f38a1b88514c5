package net.minecraft.network.chat;

/** Stand-in for Minecraft's Style: text colour and the bold/italic/underlined/strikethrough/obfuscated flags. */

public final class Style {
	public static final Style EMPTY = new Style(null, false, false, false, false, false);
	private final TextColor color;
	/**
	 * The flags are plain booleans here, so unset and false are the same; Minecraft keeps them
	 * nullable so that an unset flag can be inherited.
	 */
	private final boolean bold;
	private final boolean italic;
	private final boolean underlined;
	private final boolean strikethrough;
	private final boolean obfuscated;

	private Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.obfuscated = obfuscated;
	}

	public TextColor getColor() {
		return color;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public boolean isStrikethrough() {
		return strikethrough;
	}

	public boolean isObfuscated() {
		return obfuscated;
	}

	public Style withColor(int rgb) {
		return new Style(TextColor.fromRgb(rgb), bold, italic, underlined, strikethrough, obfuscated);
	}

	public Style withBold(boolean value) {
		return new Style(color, value, italic, underlined, strikethrough, obfuscated);
	}

	public Style withItalic(boolean value) {
		return new Style(color, bold, value, underlined, strikethrough, obfuscated);
	}
}
