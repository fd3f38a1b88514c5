package net.minecraft.world.flag;

/** Stand-in for Minecraft's FeatureFlagSet: the set of experimental features a thing needs (names only here). */

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {
	public static FeatureFlagSet of() {
		return new FeatureFlagSet(Set.of());
	}
}
