package net.minecraft.network.chat;

/** Stand-in for Minecraft's MutableComponent: literal text or a translation key with arguments, a style and appended parts. */

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
	private final String literal;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	/** The translation key, or null for literal text. */
	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}

	public List<Component> getSiblings() {
		return siblings;
	}

	public MutableComponent append(Component part) {
		siblings.add(part);
		return this;
	}

	public MutableComponent append(String text) {
		return append(Component.literal(text));
	}

	public MutableComponent setStyle(Style style) {
		this.style = style;
		return this;
	}

	/**
	 * Replaces the whole style here, whereas Minecraft's withStyle(Style) merges the given style
	 * over the current one, keeping what it leaves unset.
	 */
	public MutableComponent withStyle(Style style) {
		return setStyle(style);
	}

	public MutableComponent withColor(int rgb) {
		return setStyle(style.withColor(rgb));
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public MutableComponent copy() {
		MutableComponent c = new MutableComponent(literal, key, args);
		c.siblings.addAll(siblings);
		c.style = style;
		return c;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(literal != null ? literal : format());
		for (Component part : siblings)
			out.append(part.getString());
		return out.toString();
	}

	/** The translated text with %s, %n$s and %% filled. */
	private String format() {
		String text = Component.translate(key);
		if (text == null)
			return key;
		StringBuilder out = new StringBuilder();
		int next = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '%' || i + 1 >= text.length()) {
				out.append(c);
				continue;
			}
			int j = i + 1;
			while (j < text.length() && Character.isDigit(text.charAt(j)))
				j++;
			if (text.charAt(i + 1) == '%') {
				out.append('%');
				i++;
			} else if (j < text.length() && text.charAt(j) == 's' && j == i + 1) {
				out.append(arg(next++));
				i = j;
			} else if (j + 1 < text.length() && text.charAt(j) == '$' && text.charAt(j + 1) == 's') {
				out.append(arg(Integer.parseInt(text.substring(i + 1, j)) - 1));
				i = j + 1;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private String arg(int index) {
		if (index < 0 || index >= args.length)
			return "";
		Object a = args[index];
		return a instanceof Component c ? c.getString() : String.valueOf(a);
	}

	/**
	 * Gives the plain text here, whereas Minecraft's toString gives a debug form naming the
	 * contents, siblings and style.
	 */
	@Override
	public String toString() {
		return getString();
	}
}
