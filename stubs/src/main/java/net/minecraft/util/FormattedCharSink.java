package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in for Minecraft's FormattedCharSink: takes one code point with its style; false stops. */
@FunctionalInterface
public interface FormattedCharSink {
	boolean accept(int position, Style style, int codepoint);
}
