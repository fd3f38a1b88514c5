package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in host's one output: every line that shows what happened (messages, sounds by id,
 * entities added and removed, screens) is printed here and kept, so a test can read it too.
 */
public final class Report {
	private static final List<String> LINES = new ArrayList<>();
	public static boolean quiet;

	private Report() {
	}

	public static synchronized void line(String text) {
		LINES.add(text);
		if (!quiet)
			System.out.println(text);
	}

	/** Every line so far, oldest first. */
	public static synchronized List<String> lines() {
		return List.copyOf(LINES);
	}

	public static synchronized void clear() {
		LINES.clear();
	}
}
