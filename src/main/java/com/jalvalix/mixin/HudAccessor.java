/*
 * Reads the HUD's contextual info bar pair; its second element is the ContextualBar.
 */
package com.jalvalix.mixin;

import com.mojang.datafixers.util.Pair;

import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.contextualbar.ContextualBar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Hud.class)
public interface HudAccessor {
    @Accessor("contextualInfoBar")
    Pair<?, ContextualBar> jalvalix$contextualInfoBar();
}
