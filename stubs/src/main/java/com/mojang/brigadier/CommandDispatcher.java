package com.mojang.brigadier;

/**
 * Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs a typed line,
 * word by word: a literal matches its name, an argument parses its word.
 */

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		String trimmed = input.strip();
		// Here a word is any run of non-space text on the stripped line, so doubled or trailing
		// spaces do no harm; Brigadier's own dispatcher reads the line with a StringReader and one
		// space between words, so it rejects a doubled space.
		String[] words = trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
		Map<String, Object> arguments = new HashMap<>();
		String[] error = { "Unknown or incomplete command: " + input };
		CommandNode<S> found = find(root, words, 0, source, arguments, error);
		if (found == null)
			throw new CommandSyntaxException(error[0]);
		return found.getCommand().run(new CommandContext<>(source, arguments));
	}

	/** The node that runs for words[at..], depth first with literals tried before arguments. */
	private CommandNode<S> find(CommandNode<S> node, String[] words, int at, S source, Map<String, Object> arguments,
			String[] error) {
		if (at == words.length)
			return node != root && node.getCommand() != null ? node : null;
		for (int pass = 0; pass < 2; pass++) {
			for (CommandNode<S> child : node.getChildren()) {
				boolean literal = child.getType() == null;
				if (literal != (pass == 0) || !child.canUse(source))
					continue;
				if (literal) {
					if (!child.getName().equals(words[at]))
						continue;
				} else {
					try {
						arguments.put(child.getName(), child.getType().parse(words[at]));
					} catch (CommandSyntaxException e) {
						error[0] = e.getMessage();
						continue;
					}
				}
				CommandNode<S> found = find(child, words, at + 1, source, arguments, error);
				if (found != null)
					return found;
				if (!literal)
					arguments.remove(child.getName());
			}
		}
		return null;
	}
}
