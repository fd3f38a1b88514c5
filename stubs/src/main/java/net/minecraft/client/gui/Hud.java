package net.minecraft.client.gui;

import com.mojang.datafixers.util.Pair;

import net.minecraft.client.gui.contextualbar.ContextualBar;
import net.minecraft.client.gui.contextualbar.ExperienceBar;

/** Stand-in for Minecraft's Hud: holds the contextual bar shown (the experience bar, as in survival). */
public class Hud {
	private Pair<String, ContextualBar> contextualInfoBar = Pair.of("experience", new ExperienceBar());
}
