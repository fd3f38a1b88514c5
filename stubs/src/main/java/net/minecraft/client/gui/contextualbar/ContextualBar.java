package net.minecraft.client.gui.contextualbar;

/** Stand-in for Minecraft's ContextualBar: the bar shown above the hotbar (experience, locator, jump). */
public interface ContextualBar {
}
