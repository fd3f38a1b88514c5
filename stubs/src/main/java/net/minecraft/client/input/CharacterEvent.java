package net.minecraft.client.input;

/** Stand-in for Minecraft's CharacterEvent: one typed character (a code point) with its modifiers. */
public record CharacterEvent(int codepoint, int modifiers) {
}
