package com.mojang.brigadier.arguments;

/** Stand-in for Brigadier's ArgumentType: parses one word of a command line into a value. */

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
	T parse(String word) throws CommandSyntaxException;
}
