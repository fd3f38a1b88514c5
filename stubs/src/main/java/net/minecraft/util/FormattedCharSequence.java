package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in for Minecraft's FormattedCharSequence: styled code points handed one by one to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
	boolean accept(FormattedCharSink sink);

	/** The text's code points, all in one style. */
	static FormattedCharSequence forward(String text, Style style) {
		return sink -> {
			int[] cps = text.codePoints().toArray();
			for (int i = 0; i < cps.length; i++)
				if (!sink.accept(i, style, cps[i]))
					return false;
			return true;
		};
	}
}
