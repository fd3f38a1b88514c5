package net.minecraft.world.flag;

/** Stand-in for Minecraft's FeatureFlags: the default feature set (vanilla). */

import java.util.Set;

public final class FeatureFlags {
	public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet(Set.of("vanilla"));
	public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;

	private FeatureFlags() {
	}
}
