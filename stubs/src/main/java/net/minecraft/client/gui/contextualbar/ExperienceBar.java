package net.minecraft.client.gui.contextualbar;

/** Stand-in for Minecraft's ExperienceBar: the experience bar as the contextual bar (drawn by no one here). */
public class ExperienceBar implements ContextualBar {
}
